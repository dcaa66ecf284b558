/*
 * Keeps a static, process-wide list of edit-mode objects, matched by their auction item's
 * analytics sourcing data key. getCurrentAuctionObject returns the entry for an item, or null when
 * there is none. addNewAuctionObject refuses a key that is already present and otherwise replaces
 * the whole list, so the list holds one entry after any successful add.
 */
package com.meldania.auctions.details.compdata.controls;

import com.meldania.auctions.models.AuctionDetailItem;

import java.util.ArrayList;

public class AuctionEditModeControler {

	private static final ArrayList<AuctionEditModeObject> edit_mode_objects = new ArrayList<AuctionEditModeObject>();

	public static AuctionEditModeObject getCurrentAuctionObject(AuctionDetailItem currentItem) {
		for (AuctionEditModeObject obj : edit_mode_objects) {
			if (obj.getAuctionDetailItem().getAnalyticsSourcingDataKey() == currentItem.getAnalyticsSourcingDataKey()) {
				return obj;
			}
		}
		return null;
	}

	public static boolean addNewAuctionObject(AuctionEditModeObject auctionEditModeObject) {
		//If exist on the list return false
		for (AuctionEditModeObject obj : edit_mode_objects) {
			if (obj.getAuctionDetailItem().getAnalyticsSourcingDataKey() == auctionEditModeObject.getAuctionDetailItem().getAnalyticsSourcingDataKey()) {
				return false;
			}
		}
		//If not on list replace the list content with it.
		edit_mode_objects.clear();
		edit_mode_objects.add(auctionEditModeObject);
		return true;
	}
}
