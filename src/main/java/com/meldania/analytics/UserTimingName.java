/*
 * Gives every timing or event key a fixed display label, stored in the constant's own field and
 * returned by toString, so string concatenation, String.valueOf and anything else that calls
 * toString see the label instead of the Java identifier. The labels follow no single rule from the
 * identifiers: some contain spaces, one starts lowercase, and some differ in wording, so a label
 * can't be rebuilt from name(), and valueOf accepts only identifiers. For example,
 * LDRAWER_APPRAISAL prints as "LDrawerAppraisals", while valueOf("LDrawerAppraisals") throws
 * IllegalArgumentException.
 */
package com.meldania.analytics;

public enum UserTimingName {

  /**
   * Constants are built once, in this declaration order, when the enum class is initialised;
   * ordinal() and compareTo follow this order, so inserting a constant in the middle shifts the
   * ordinal of every constant after it.
   */
  AUTHENTICATION("Authentication request"),
  CUSTOMER_SEARCH("customer search"),
  FETCH_DEALERS("Fetch dealers request"),
  FETCH_PRIORITY_CUSTOMERS("Fetch priority customers request"),
  FETCH_SERVICE_SUMMARY("Fetch service summary"),
  PAGE_LOAD("Page load"),
//  Drawer event
  LDRAWER_ADDINVENTORY("LDrawerAddInventory"),
  LDRAWER_APPRAISAL("LDrawerAppraisals"),
  LDRAWER_CHANGE_DEALER("LDrawerChangeDealer"),
  LDRAWER_HOME_SCAN("LDrawerHomeScan"),
  LDRAWER_LOGOUT("LDrawerLogOut"),
  LDRAWER_PRICING("LDrawerPricing"),
  LDRAWER_BUYLIST("LDrawerBuyList"),
  LDRAWER_RECENT_ADDED("LDrawerRecentAdded"),
  LDRAWER_RECENT_SEARCH("LDrawerRecentSearches"),
  LDRAWER_SETTINGS("LDrawerSettings"),
  LDRAWER_AUCTIONS("LDrawerAuctions"),
  LDRAWER_INVENTORY("LDrawerInventory"),
  LDRAWER_RECONDITION("LDrawerReconditioning"),
  LDRAWER_RECENT_ADDED_SPECIFIC("LDrawerSpecificRecentAdded"),
  LDRAWER_RECENT_SEARCH_SPECIFIC("LDrawerSpecificRecentSearches"),
  LDRAWER_SEARCH("LDrawerSearch"),
  BDRAWER_HOME("BDrawerHomeScan"),
  BDRAWER_INVENTORY("BDrawerInventory"),
  BDRAWER_APPRAISAL("BDrawerAppraisals"),
  BDRAWER_SCAN("BDrawerScan"),
  //  Add Appraisal
  APPRAISAL_ADD("AppraisalsAdd"),
  APPRAISAL_SCAN("AppraisalAddScan"),
  APPRAISAL_SAVE("AppraisalAddSave"),
  APPRAISAL_RESULT_SELECT("AppraisalResultsSelect"),
  APPRAISAL_ADD_INVENTORY("AppraisalAddToInventory"),
  APPRAISAL_APPRAISAL("AppraisalAppraisal"),
  APPRAISAL_AUTOCHECK("AppraisalAutoCheck"),
  APPRAISAL_CARFAX("AppraisalCARFAX"),
  APPRAISAL_COMPETITIVE("AppraisalCompetitive"),
  APPRAISAL_COMPETITIVE_OPPOSIT("AppraisalCompetitiveOpposit"),
  APPRAISAL_CUSTOMER("AppraisalCustomer"),
  APPRAISAL_VEHICLE("AppraisalVehicle"),
  APPRAISAL_MARKET_INVENTORY("AppraisalMarketInventory"),
  APPRAISAL_REAPPRAISE("AppraisalReappraise"),
  //  BV
  APPRAISAL_BVBB("AppraisalBVBB"),
  APPRAISAL_BVEDM("AppraisalBVEDM"),
  APPRAISAL_BV_GALVES("AppraisalBVGalves"),
  APPRAISAL_BVKBB("AppraisalBVKBB"),
  APPRAISAL_BVMMR("AppraisalBVMMR"),
  APPRAISAL_BVNADA("AppraisalBVNADA"),

  APPRAISAL_CUSTOMER_SAVE("AppraisalCustomerSave"),
  APPRAISAL_VEHICLE_SAVE("AppraisalVehicleSave"),
  APPRAISAL_MARKET_INVENTORY_SOLD("AppraisalMarketInventorySold"),

  APPRAISAL_COMPETITIVE_FILTER("AppraisalCompetitiveFilter"),
  APPRAISAL_COMPETITIVE_SELECT("AppraisalCompetitiveSelect"),
  APPRAISAL_APPRAISAL_SAVE("AppraisalAppraisalSave"),

  // BV
  APPRAISAL_BVBBBV("AppraisalBVBBBV"),
  APPRAISAL_BVEDMBV("AppraisalBVEDMBV"),
  APPRAISAL_BVGALVESBV("AppraisalBVGalvesBV"),
  APPRAISAL_BVKBBBV("AppraisalBVKBBBV"),
  APPRAISAL_BVMMRBV("AppraisalBVMMRBV"),
  APPRAISAL_BVNADABV("AppraisalBVNADABV"),
  INVENTORY_SEARCH("InventorySearch"),
  INVENTORY_CLEAR("InventoryClear"),
  INVENTORY_RESULTS_SELECT("InventoryResultsSelect"),
  INVENTORY_RESULTS_FILTER("InventoryResultsFilter"),
  INVENTORY_RESULTS_SEARCH("InventoryResultsSearch"),
  INVENTORY_DETAILS_SEND("InventoryDetailsSend"),
  INVENTORY_DETAILS_RESULTS("InventoryDetailsResults"),
  INVENTORY_DETAILS_AUTOCHECK("InventoryDetailsAutoCheck"),
  INVENTORY_DETAILS_CARFAX("InventoryDetailsCARFAX"),
  INVENTORY_DETAILS_VIDEO("InventoryDetailsVideo"),
  INVENTORY_DETAILS_DETAILS("InventoryDetailsDetails"),
  INVENTORY_DETAILS_OPTIONS("InventoryDetailsOptions"),
  INVENTORY_DETAILS_PRICING("InventoryDetailsPricing"),
  INVENTORY_DETAILS_OPTIONS_DELETE("InventoryDetailsOptionsDelete"),
  INVENTORY_DETAILS_CAMERA("InventoryDetailsCamera"),
  /**
   * Unlike the run-together InventoryDetails labels around it, this label is two words with a
   * space, "Camera Save", and toString returns it exactly so.
   */
  CAMERA_SAVE("Camera Save"),
  INVENTORY_DETAILS_PHOTOS("InventoryDetailsPhotos"),

  ADD_INVENTORY_SCAN("AddInventoryScan"),
  ADD_INVENTORY_SAVE("AddInventorySave"),

  PRICING_SEARCH("PricingSearch"),
  PRICING_CLEAR("PricingClear"),
  PRICING_RESULTS_SELECT("PricingResultsSelect"),
  PRICING_RESULTS_FILTER("PricingResultsFilter"),
  PRICING_RESULTS_SEARCH("PricingResultsSearch"),
  PRICING_DETAILS_SAVE("PricingDetailsSave"),
  PRICING_DETAILS_RESULTS("PricingDetailsResults"),
  PRICING_DETAILS_AUTOCHECK("PricingDetailsAutoCheck"),
  PRICING_DETAILS_CARFAX("PricingDetailsCARFAX"),
  PRICING_DETAILS_COMMENTS("PricingDetailsComments"),
  PRICING_DETAILS_COMPETITIVE("PricingDetailsCompetitive"),
  PRICING_DETAILS_DETAILS("PricingDetailsDetails"),
  PRICING_DETAILS_OPTIONS("PricingDetailsOptions"),

  /**
   * The pricing and auction detail groups repeat the appraisal BV pattern with their own prefix,
   * giving "PricingDetailsBVNADA" and "PricingDetailsBVNADABV" as distinct labels.
   */
  PRICING_DETAILS_BVBB("PricingDetailsBVBB"),
  PRICING_DETAILS_BVEDM("PricingDetailsBVEDM"),
  PRICING_DETAILS_BVGALVES("PricingDetailsBVGalves"),
  PRICING_DETAILS_BVKBB("PricingDetailsBVKBB"),
  PRICING_DETAILS_BVMMR("PricingDetailsBVMMR"),
  PRICING_DETAILS_BVNADA("PricingDetailsBVNADA"),

  PRICING_DETAILS_BVBBBV("PricingDetailsBVBBBV"),
  PRICING_DETAILS_BVEDMBV("PricingDetailsBVEDMBV"),
  PRICING_DETAILS_BVGALVESBV("PricingDetailsBVGalvesBV"),
  PRICING_DETAILS_BVKBBBV("PricingDetailsBVKBBBV"),
  PRICING_DETAILS_BVMMRBV("PricingDetailsBVMMRBV"),
  PRICING_DETAILS_BVNADABV("PricingDetailsBVNADABV"),

  PRICING_DETAILS_COMMMENTS_SAVE("PricingDetailsCommmentsSave"),
  PRICING_DETAILS_OPTIONS_DELETE("PricingDetailsOptionsDelete"),
  PRICING_DETAILS_COMPETITIVE_FILTER("PricingDetailsCompetitiveFilter"),
  PRICING_DETAILS_COMPETITIVE_SELECT("PricingDetailsCompetitiveSelect"),

  AUCTION_SEARCH("AuctionSearch"),
  AUCTION_CLEAR("AuctionClear"),
  AUCTION_RESULTS_SELECT("AuctionResultsSelect"),
  AUCTION_RESULTS_FILTER("AuctionResultsFilter"),
  AUCTION_DETAILS_AUTOCHECK("AuctionDetailsAutoCheck"),

  AUCTION_DETAILS_CARFAX("AuctionDetailsCARFAX"),
  AUCTION_DETAILS_COMPETITIVE("AuctionDetailsCompetitive"),
  AUCTION_DETAILS_MARKETINVENTORY("AuctionDetailsMarketInventory"),
  AUCTION_DETAILS_OPTIONS("AuctionDetailsOptions"),

  AUCTION_DETAILS_BVBB("AuctionDetailsBVBB"),
  AUCTION_DETAILS_BVEDM("AuctionDetailsBVEDM"),
  AUCTION_DETAILS_BVGALVES("AuctionDetailsBVGalves"),

  AUCTION_DETAILS_BVKBB("AuctionDetailsBVKBB"),
  AUCTION_DETAILS_BVMMR("AuctionDetailsBVMMR"),
  AUCTION_DETAILS_BVNADA("AuctionDetailsBVNADA"),

  AUCTION_DETAILS_BVBBBV("AuctionDetailsBVBBBV"),
  AUCTION_DETAILS_BVEDMBV("AuctionDetailsBVEDMBV"),
  AUCTION_DETAILS_BVGALVESBV("AuctionDetailsBVGalvesBV"),

  AUCTION_DETAILS_BVKBBBV("AuctionDetailsBVKBBBV"),
  AUCTION_DETAILS_BVMMRBV("AuctionDetailsBVMMRBV"),
  AUCTION_DETAILS_BVNADABV("AuctionDetailsBVNADABV"),

  AUCTION_DETAILS_COMPETITIVE_FILTER("AuctionDetailsCompetitiveFilter"),
  AUCTION_DETAILS_COMPETITIVE_SELECT("AuctionDetailsCompetitiveSelect"),

  /**
   * Identifier and label are spelled alike here, so BUYLIST_SERACH yields "BuyListSerach";
   * renaming one side changes either what callers reference or what toString emits.
   */
  BUYLIST_SERACH("BuyListSerach"),
  BUYLIST_REMOVE("BuyListRemove"),
  BUYLIST_SEARCH_RESULT_SELECT("BuyListSearchResultSelect"),

  RECONDITIONING_CLEAR("ReconditioningClear"),
  RECONDITIONING_SEARCH("ReconditioningSearch"),
  RECONDITIONING_RESULTS_FILTER("ReconditioningResultsFilter"),
  /**
   * The semicolon ends the constant list; the field, constructor and method below are shared by
   * all constants.
   */
  RECONDITIONING_MOVE_STEP("ReconditioningMoveStep");

  /**
   * Holds the label; it is separate from Enum.name(), which is final and still returns the
   * identifier such as "PAGE_LOAD", not "Page load".
   */
  private final String name;       

  /**
   * Enum constructors are implicitly private, so labels can be set only by the constant
   * declarations above; the string is stored unchanged, spaces included.
   */
  UserTimingName(String s) {
    name = s;
  }

  /**
   * Overrides Enum.toString to return the label instead of the identifier, e.g. PAGE_LOAD gives
   * "Page load" and CUSTOMER_SEARCH gives "customer search".
   */
  public String toString(){
    return name;
  }
}
