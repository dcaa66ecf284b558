/*
 * Gives ArrayList<Facet> a named class type and adds no members.
 */
package com.meldania.pricing.compdata.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FacetWrapper extends ArrayList<Facet> implements Serializable {

}
