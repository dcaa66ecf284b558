/*
 * Holds the filter state of one auction item while it is edited: the facet list, the chosen trim,
 * the trim count settings and the AuctionDetailItem it belongs to. The item is set at construction
 * and can be replaced through setPricing. AuctionEditModeControler keys its lookups on that item.
 */
package com.meldania.auctions.details.compdata.controls;

import com.meldania.auctions.details.compdata.models.Facet;
import com.meldania.auctions.models.AuctionDetailItem;

import java.util.ArrayList;

public class AuctionEditModeObject {
	private ArrayList<Facet> facets = null;
	private TrimSettings trimSettings;
	private AuctionDetailItem auctionDetailItem;
	private String selectedTrim;

	public ArrayList<Facet> getFacets() {return facets;}
	public String getSelectedTrim() {return selectedTrim;}
	public void setFacets(ArrayList<Facet> facets){this.facets = facets;}
	public void setSelectedTrim(String selectedTrim){this.selectedTrim = selectedTrim;}
	public AuctionDetailItem getAuctionDetailItem() {return auctionDetailItem;}
	public TrimSettings getTrimSettings() {return trimSettings;}
	public void setTrimSettings(TrimSettings trimSettings) { this.trimSettings = trimSettings; }
	public void setPricing(AuctionDetailItem auctionDetailItem) {this.auctionDetailItem = auctionDetailItem;}

	public AuctionEditModeObject(AuctionDetailItem auctionDetailItem){this.auctionDetailItem = auctionDetailItem;}

	public static class TrimSettings{
		/**
		 * Nullable; ViewDataController copies it into a newly added trim entry's count only when
		 * it is set.
		 */
		public Integer auctionTrimCount;}
}
