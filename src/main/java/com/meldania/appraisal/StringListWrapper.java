/*
 * Concrete list of String, giving a JSON array a non-generic class to be read into.
 */
package com.meldania.appraisal;

import java.util.ArrayList;

public class StringListWrapper extends ArrayList<String> {
}
