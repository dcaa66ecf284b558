/*
 * Gives an ArrayList of CompetitiveData its own concrete, non-generic class name.
 */
package com.meldania.appraisal;

import java.util.ArrayList;

public class CompetitiveDataWrapper extends ArrayList<CompetitiveData> {
}
