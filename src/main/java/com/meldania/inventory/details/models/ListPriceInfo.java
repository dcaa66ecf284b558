package com.meldania.inventory.details.models;

/**
 * The vehicle-details name of search_results.advanced.models.ListPriceInfo (same JSON, same
 * toString).
 */
public class ListPriceInfo extends com.meldania.search_results.advanced.models.ListPriceInfo {
}
