/*
 * Separator entry holding the text shown as a section header, plus a settable generic flag.
 */
package com.meldania.addinventory;

public class ItemsSections implements Item {
    private String sectionLetter;
    private boolean isGeneric;

    public String getSectionLetter() {
        return sectionLetter;
    }

    public void setSectionLetter(String sectionLetter) {
        this.sectionLetter = sectionLetter;
    }

    @Override
    public boolean isGeneric() {
        return isGeneric;
    }

    @Override
    public void setGeneric(boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    @Override
    public boolean isSectionItem() {
        // Fixed true, so the adapter draws this entry as a separator whenever its generic flag is
        // also set.
        return true;
    }

}
