/*
 * Holds screen name strings for the app, grouped by area: home, drawers, login, buy list, auction,
 * inventory, pricing, reconditioning, appraisal, image save and comments. Only the string values
 * are recorded, so renaming a constant changes no data, but editing a value changes the name
 * recorded for that screen from then on.
 */
package com.meldania.analytics;

/**
 * Holds constants for various screen names used throughout the application.
 */
public class ScreenName {

    // Main Menu
    public static final String HOME = "Home Scan";

    // Drawers
    public static final String LDRAWER = "LDrawer";
    /**
     * The drawer values are the short names exactly as written here, with no spaces.
     */
    public static final String BDRAWER = "BDrawer";


    // login screen
    public static final String LOGIN = "Login";

    // results/details
    public static final String ADD_TO_INVENTORY = "Add To Inventory";

    // Buy List
    public static final String BUYLIST_SEARCH = "BuyList Search";
    public static final String BUYLIST_SEARCH_RESULTS = "BuyList Search Results";

    // Auction

    public static final String AUCTION_SEARCH = "Auction Search";
    public static final String AUCTION_SEARCH_RESULTS = "Auction Search Results";
    public static final String AUCTION_DETAILS = "Auction Details";
    public static final String AUCTION_PROVIDERS_DETAILS = "Auction Provider Details";
    /**
     * The constant names keep the spelling COMPITATIVE and RSULTS while the values spell the words
     * out, so search by value when matching a report to code.
     */
    public static final String AUCTION_COMPITATIVE_INFO_RSULTS = "Auction Competitive Info Results";
    public static final String AUCTION_COMPITATIVE_FILTER = "Auction Competitive Filter";

    // Inventory
    public static final String INVENTORY_SEARCH = "Inventory Search";
    public static final String INVENTORY_SEARCH_RESULTS = "Inventory Search Results";
    public static final String INVENTORY_DETAILS = "Inventory Details";

    // Pricing
    public static final String PRICING_SEARCH = "Pricing Search";
    public static final String PRICING_SEARCH_RESULTS = "Pricing Search Results";
    public static final String PRICING_DETAILS = "Pricing Details";
    public static final String PRICING_PROVIDERS_DETAILS = "Pricing Provider Details";
    /**
     * The pricing and appraisal groups follow the same naming pattern as the auction group, with
     * only the area word changed in the value.
     */
    public static final String PRICING_COMPITATIVE_INFO_RSULTS = "Pricing Competitive Info Results";
    public static final String PRICING_COMPITATIVE_FILTER = "Pricing Competitive Filter";

    // ReConditioning
    public static final String RECONDITION_SEARCH = "Reconditioning Search";
    public static final String RECONDITION_SEARCH_RESULTS = "Reconditioning Search Results";

    // Appraisal

    public static final String APPRAISAL_APPRAISAL ="Appraisal Appraisal";
    public static final String APPRAISAL_CUSTOMER = "Appraisal Customer";
    public static final String APPRAISAL_VEHICLE = "Appraisal Vehicle";
    public static final String APPRAISAL_MARKET_INVENTORY_SOLD = "Appraisal Market Inventory Sold";
    public static final String APPRAISAL_RESULTS = "Appraisal Results";
    public static final String APPRAISAL_DETAILS = "Appraisal Details";
    public static final String ADD_APPRAISAL = "Add Appraisal";
    public static final String APPRAISAL_PROVIDER_DETAILS = "Appraisal Provider Details";
    public static final String APPRAISAL_COMPITATIVE_INFO_RSULTS = "Appraisal Competitive Info Results";
    public static final String APPRAISAL_COMPITATIVE_FILTER = "Appraisal Competitive Filter";

    // Image Save
    public static final String IMAGE_SAVE = "Image Save";

    // Comments
    public static final String COMMENTS = "Comments";
}
