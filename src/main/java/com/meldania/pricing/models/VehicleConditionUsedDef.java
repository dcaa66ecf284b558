/*
 * Pairs a VehicleConditionUsed with a boolean flag in two public fields.
 */
package com.meldania.pricing.models;

import java.io.Serializable;

public class VehicleConditionUsedDef implements Serializable {
    public VehicleConditionUsed m_Item1;
    public boolean m_Item2;
}
