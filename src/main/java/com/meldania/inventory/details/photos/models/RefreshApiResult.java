/*
 * Holds the two string lists of the refresh reply, matched by Gson to the JSON keys m_Item1 and
 * m_Item2. Callers pair entries at the same index into one Photos.
 */
package com.meldania.inventory.details.photos.models;

import java.util.ArrayList;

public class RefreshApiResult {
    private ArrayList<String> m_Item1;
    private ArrayList<String> m_Item2;

    public ArrayList<String> getM_Item1() {
        return m_Item1;
    }

    public void setM_Item1(ArrayList<String> m_Item1) {
        this.m_Item1 = m_Item1;
    }

    public ArrayList<String> getM_Item2() {
        return m_Item2;
    }

    public void setM_Item2(ArrayList<String> m_Item2) {
        this.m_Item2 = m_Item2;
    }
}
