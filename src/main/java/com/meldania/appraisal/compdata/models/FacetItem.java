/*
 * Describes one value inside a facet: its result count, icon HTML markup, id, display name and
 * selection flag, filled by Gson through field names that match the JSON keys.
 */
package com.meldania.appraisal.compdata.models;

import java.io.Serializable;

public class FacetItem implements Serializable
{
  private Integer FacetItemCount;
  private String FacetItemIconHtml;
  private String FacetItemId;
  private String FacetItemName;
  /**
   * A Boolean wrapper, so a key absent from the JSON leaves it null; callers must check it before
   * unboxing to a boolean.
   */
  private Boolean IsSelected;

  public Integer getFacetItemCount()
  {
    return FacetItemCount;
  }

  public String getFacetItemIconHtml()
  {
    return FacetItemIconHtml;
  }

  public String getFacetItemId()
  {
    return FacetItemId;
  }

  public String getFacetItemName()
  {
    return FacetItemName;
  }

  public Boolean getIsSelected()
  {
    return IsSelected;
  }

  public void setFacetItemCount(final Integer facetItemCount)
  {
    FacetItemCount = facetItemCount;
  }

  public void setFacetItemIconHtml(final String facetItemIconHtml)
  {
    FacetItemIconHtml = facetItemIconHtml;
  }

  public void setFacetItemId(final String facetItemId)
  {
    FacetItemId = facetItemId;
  }

  public void setFacetItemName(final String facetItemName)
  {
    FacetItemName = facetItemName;
  }

  public void setIsSelected(final Boolean isSelected)
  {
    IsSelected = isSelected;
  }

}
