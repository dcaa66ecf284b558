/*
 * Keeps a process-wide registry of edit-mode state for appraisals, matched by appraisal key
 * compared with ==. Adding clears the list first, so it holds at most one object, and registering
 * another appraisal forgets the previous one.
 */
package com.meldania.appraisal.compdata.controls;

import com.meldania.appraisal.Appraisal;

import java.util.ArrayList;

public class AppraisalEditModeControler {

    private static final ArrayList<AppraisalEditModeObject> appraisalEditObjects = new ArrayList<AppraisalEditModeObject>();

    public static AppraisalEditModeObject getCurrentAppraisalObject(Appraisal appraisal) {
        for (AppraisalEditModeObject appraisalEditModeObject : appraisalEditObjects) {
            if (appraisalEditModeObject.getAppraisal().getAppraisalKey() == appraisal.getAppraisalKey())
                return appraisalEditModeObject;
        }
        // Null when no entry has this key, including when nothing has been registered yet.
        return null;
    }

    public static boolean addNewAppraisalObject(AppraisalEditModeObject appraisalEditModeObject) {
        for (AppraisalEditModeObject editObject : appraisalEditObjects) {
            if (editObject.getAppraisal().getAppraisalKey() == appraisalEditModeObject.getAppraisal().getAppraisalKey()) {
                return false;
            }
        }

        appraisalEditObjects.clear();
        appraisalEditObjects.add(appraisalEditModeObject);

        return true;
    }

}
