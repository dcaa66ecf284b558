/*
 * Holds the reorder reply parsed by Gson from the JSON keys m_Item1 to m_Item5, the same shape as
 * DeleteApiResult. ReOrderPhotosNewAsyncTask reads only m_Item2, stored as the shared operation
 * key or cleared when null, and m_Item3 and m_Item4, which are copied to the block flags.
 */
package com.meldania.inventory.details.photos.models;

import java.util.ArrayList;

public class ReorderApiResult {
    private ArrayList<String> m_Item1;
    private Integer m_Item2;
    private boolean m_Item3;
    private boolean m_Item4;
    private ArrayList<String> m_Item5;

    public ArrayList<String> getM_Item1() {
        return m_Item1;
    }

    public ArrayList<String> getM_Item5() {
        return m_Item5;
    }

    public boolean isM_Item3() {
        return m_Item3;
    }

    public Integer getM_Item2() {
        return m_Item2;
    }

    public void setM_Item1(ArrayList<String> m_Item1) {
        this.m_Item1 = m_Item1;
    }

    public void setM_Item5(ArrayList<String> m_Item5) {
        this.m_Item5 = m_Item5;
    }

    public void setM_Item3(boolean m_Item3) {
        this.m_Item3 = m_Item3;
    }

    public void setM_Item2(Integer m_Item2) {
        this.m_Item2 = m_Item2;
    }

    public boolean isM_Item4() {
        return m_Item4;
    }

    public void setM_Item4(boolean m_Item4) {
        this.m_Item4 = m_Item4;
    }
}
