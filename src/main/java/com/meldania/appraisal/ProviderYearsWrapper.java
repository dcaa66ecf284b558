/*
 * Concrete list of Integer, giving a JSON array a non-generic class to be read into.
 */
package com.meldania.appraisal;

import java.util.ArrayList;

public class ProviderYearsWrapper extends ArrayList<Integer> {
}
