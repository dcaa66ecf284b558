/*
 * Serializable model of one search facet and its items, with a selection state layered on top; the
 * capitalised field names match the JSON keys Gson reads them from. isSelected combines the raw
 * flag with the selected item index, while rawIsSelected returns the flag alone.
 */
package com.meldania.appraisal.compdata.models;

import com.meldania.appraisal.compdata.controls.FacetEnum;

import java.io.Serializable;
import java.util.List;

public class Facet implements Serializable
{
  private Integer FacetCount;
  private String FacetId;
  private List<FacetItem> FacetItems;
  private String FacetName;
  private boolean selected;
  private Integer selectedFacetItem;

  public Integer getFacetCount()
  {
    return FacetCount;
  }

  public String getFacetId()
  {
    return FacetId;
  }

  public List<FacetItem> getFacetItems()
  {
    return FacetItems;
  }

  public String getFacetName()
  {
    return FacetName;
  }

  public void setFacetCount(final Integer facetCount)
  {
    FacetCount = facetCount;
  }

  public void setFacetId(final String facetId)
  {
    FacetId = facetId;
  }

  public void setFacetItems(final List<FacetItem> facetItems)
  {
    FacetItems = facetItems;
  }

  public void setFacetName(final String facetName)
  {
    FacetName = facetName;
  }

  /**
   * Inserts into the current list, so FacetItems must already be set and index must lie between 0
   * and its size.
   */
  public void addFacetItem(final FacetItem item, final int index)
  {
    this.getFacetItems().add(index, item);
  }

  public FacetEnum getFacetIdToViewId()
  {
    return FacetEnum.getEnumFromFacetId(this.getFacetName());
  }

  public boolean isSelected()
  {
    // Selected means the flag is set and the item index is non-null and nonzero, e.g. flag true
    // with index 0 gives false; this null check keeps the unboxing below from throwing.
    if (getSelectedFacetItem() == null)
    {
      return false;
    }
    return selected && getSelectedFacetItem() != 0;
  }

  public boolean rawIsSelected()
  {
    return selected;
  }

  public void setSelected(final boolean selected)
  {
    this.selected = selected;
  }

  public Integer getSelectedFacetItem()
  {
    return selectedFacetItem;
  }

  public void setSelectedFacetItem(final Integer selectedFacetItem)
  {
    this.selectedFacetItem = selectedFacetItem;
  }
}
