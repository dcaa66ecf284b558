/*
 * Keeps edit-mode filter state in a static in-memory list, matched to a pricing item by vehicle
 * key and shared by every caller in the process.
 */
package com.meldania.pricing.compdata.controls;

import com.meldania.pricing.models.PricingDetailItem;

import java.util.ArrayList;

public class PricingEditModeControler
{
	private static final ArrayList<PricingEditModeObject> pricingEditObjects = new ArrayList<PricingEditModeObject>();
	
	//get current PricingEditModeObject 
	public static PricingEditModeObject getCurrentPricingObject(PricingDetailItem pricingDetailItem)
	{
		for(PricingEditModeObject pricingEditModeObject : pricingEditObjects)
        {
			if(pricingEditModeObject.getpricingDetailItem().getVehicleKey() == pricingDetailItem.getVehicleKey())
				return pricingEditModeObject;
		}
		return null;
	}
	
	//if not already saved save it by adding
	public static boolean addNewPricingObject(PricingEditModeObject pricingEditModeObject)
	{
		for(PricingEditModeObject pricingEditModeObject1 : pricingEditObjects)
        {
			// A stored object with the same vehicle key makes the add fail and leaves the list
			// unchanged.
			if(pricingEditModeObject1.getpricingDetailItem().getVehicleKey() == pricingEditModeObject.getpricingDetailItem().getVehicleKey())
				return false;
		}
		// Clearing first means at most one object is held, so saving for another vehicle drops the
		// previous one.
		pricingEditObjects.clear();
		pricingEditObjects.add(pricingEditModeObject);
		return true;
	}
}
