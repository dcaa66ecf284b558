/*
 * Holds one page of competitive data results as Jackson maps it: the JSON key Items fills the
 * result list and Count fills the total, and any other keys are skipped rather than failing the
 * parse.
 */
package com.meldania.appraisal.compdata.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.meldania.appraisal.CompetitiveData;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompetitiveDataOData implements Serializable
{
  private ArrayList<CompetitiveData> compList;
  private Integer count;

  @JsonProperty("Items")
  public ArrayList<CompetitiveData> getCompList()
  {
    return compList;
  }

  @JsonProperty("Count")
  public Integer getCount()
  {
    return count;
  }

  public void setCompList(final ArrayList<CompetitiveData> compList)
  {
    this.compList = compList;
  }

  public void setCount(final Integer count)
  {
    this.count = count;
  }
}
