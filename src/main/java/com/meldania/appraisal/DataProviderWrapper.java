/*
 * Concrete list of DataProvider, giving Jackson a non-generic class to read a JSON array into.
 */
package com.meldania.appraisal;

import com.meldania.appraisal.dataprovider.models.DataProvider;

import java.util.ArrayList;

public class DataProviderWrapper extends ArrayList<DataProvider> {
}
