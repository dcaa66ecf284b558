/*
 * Gives a list of Facet objects its own named class type.
 */
package com.meldania.appraisal.compdata.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FacetWrapper extends ArrayList<Facet> implements Serializable
{
}
