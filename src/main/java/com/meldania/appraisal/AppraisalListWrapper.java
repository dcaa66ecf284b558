/*
 * Gives an ArrayList of AppraisalResultsItem its own concrete, non-generic class name.
 */
package com.meldania.appraisal;

import com.meldania.appraisal.models.AppraisalResultsItem;

import java.util.ArrayList;

public class AppraisalListWrapper extends ArrayList<AppraisalResultsItem> {
}
