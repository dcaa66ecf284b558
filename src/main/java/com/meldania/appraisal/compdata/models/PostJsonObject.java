/*
 * A plain key and value string pair with public fields.
 */
package com.meldania.appraisal.compdata.models;

public class PostJsonObject
{
  public String Key;
  public String Value;
}
