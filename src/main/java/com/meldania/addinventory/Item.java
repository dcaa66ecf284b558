/*
 * Row contract that separates section entries from named entries and carries a settable generic
 * flag.
 */
package com.meldania.addinventory;

public interface Item {

    boolean isSectionItem();

    boolean isGeneric();

    void setGeneric(boolean isGeneric);

}
