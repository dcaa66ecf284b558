/*
 * Gives a list of Facet objects its own concrete type, adding no members.
 */
package com.meldania.auctions.details.compdata.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FacetWrapper extends ArrayList<Facet> implements Serializable {
}
