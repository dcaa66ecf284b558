/*
 * Holds the edit-mode state for one appraisal: the facet list last saved from the filter screen, a
 * selected trim name and trim settings, with plain getters and setters and no checks.
 */
package com.meldania.appraisal.compdata.controls;

import com.meldania.appraisal.Appraisal;
import com.meldania.appraisal.compdata.models.Facet;

import java.util.ArrayList;

public class AppraisalEditModeObject {

    private Appraisal appraisal;
    /**
     * Set by plain assignment, so ViewDataController's live facet list is kept by reference.
     */
    private ArrayList<Facet> facets;
    private String selectedTrim;
    private TrimSettings trimSettings;

    public ArrayList<Facet> getFacets() {
        return facets;
    }

    public String getSelectedTrim() {
        return selectedTrim;
    }

    public void setFacets(ArrayList<Facet> facets) {
        this.facets = facets;
    }

    public void setSelectedTrim(String selectedTrim) {
        this.selectedTrim = selectedTrim;
    }

    public Appraisal getAppraisal() {
        return appraisal;
    }

    public TrimSettings getTrimSettings() {
        return trimSettings;
    }

    public void setTrimSettings(TrimSettings settings) {
        this.trimSettings = settings;
    }

    public void setAppraisal(Appraisal appraisal) {
        this.appraisal = appraisal;
    }

    public AppraisalEditModeObject(Appraisal appraisal) {
        this.appraisal = appraisal;
    }

    public static class TrimSettings {
        /**
         * May stay null; ViewDataController only copies it onto a newly added trim item when it is
         * set.
         */
        public Integer appraisalTrimCount;
    }
}
