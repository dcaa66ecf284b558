/*
 * Named list entry that never reports itself as a section and holds its own generic flag.
 */
package com.meldania.addinventory;

public class Items implements Item, Comparable<Items> {
    private String name;
    private boolean isGeneric;

    public Items() {
        super();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders entries by String.compareTo on the names, so ordering is case-sensitive ("Zinc" sorts
     * before "amber"), and both names must be set.
     */
    public int compareTo(Items other) {
        return getName().compareTo(other.getName());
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
        return false;
    }
}
