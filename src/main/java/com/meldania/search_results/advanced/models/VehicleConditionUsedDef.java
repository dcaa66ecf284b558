/*
 * Pairs a VehicleConditionUsed with one boolean flag in public fields.
 */
package com.meldania.search_results.advanced.models;

import java.io.Serializable;

public class VehicleConditionUsedDef implements Serializable {

    public VehicleConditionUsed m_Item1;
    public boolean m_Item2;

}
