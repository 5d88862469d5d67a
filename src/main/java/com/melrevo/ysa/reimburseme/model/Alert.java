/*
 * Holds one alert read from JSON: claim number, label text, plan type code and type come from
 * their @SerializedName keys. Color, linkageViewId and sequence lack @Expose, so they are set only
 * through setters. Each instance gets a random UUID at construction, which AlertCollection uses to
 * find and remove it.
 */
package com.melrevo.ysa.reimburseme.model;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Alert
{
  @Expose
  @SerializedName("clmNum")
  private String claimNumber;  // clmNum  Data Type String  
  private Color color;
  @Expose
  @SerializedName("label")
  private String label;  // label  Data Type String  - contains alert text
  private Integer linkageViewId;
  @Expose
  @SerializedName("planTypeCd")
  private String planTypeCode;  // planTypeCd  Data Type String
  private Integer sequence;
  @Expose
  @SerializedName("type")
  private String type;    // type  Data Type String

  /**
   * Not exposed, so it is never read from or written to JSON; because Gson creates Alert through
   * the no-argument constructor, the initializer still runs for parsed alerts.
   */
  private final UUID alertUUID;

  {
    alertUUID = UUID.randomUUID();
  }

  public Alert()
  {
    super();
  }

  public UUID getAlertUUID()
  {
    return alertUUID;
  }

  public String getClaimNumber()
  {
    return this.claimNumber;
  }

  public Color getColor()
  {
    return this.color;
  }

  public String getLabel()
  {
    return this.label;
  }

  public Integer getLinkageViewId()
  {
    return this.linkageViewId;
  }

  public String getPlanTypeCode()
  {
    return this.planTypeCode;
  }

  public Integer getSequence()
  {
    return this.sequence;
  }

  public String getType()
  {
    return this.type;
  }

  public void setClaimNumber(String claimNumber)
  {
    this.claimNumber = claimNumber;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setLinkageViewId(Integer linkageViewId)
  {
    this.linkageViewId = linkageViewId;
  }

  public void setPlanTypeCode(String planTypeCode)
  {
    this.planTypeCode = planTypeCode;
  }

  public void setSequence(Integer sequence)
  {
    this.sequence = sequence;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Joins every field except the UUID into one line in a fixed order; unset fields print as
   * "null", e.g. "Claim Number=null Label=Late Color=null ...".
   */
  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Claim Number=");
    sb.append(this.claimNumber);
    sb.append(" ");
    sb.append("Label=");
    sb.append(this.label);
    sb.append(" ");
    sb.append("Color=");
    sb.append(this.color);
    sb.append(" ");
    sb.append("PlanTypeCd=");
    sb.append(this.planTypeCode);
    sb.append(" ");
    sb.append("Type=");
    sb.append(this.type);
    sb.append(" ");
    sb.append("LinkageViewId=");
    sb.append(this.linkageViewId);
    sb.append(" ");
    sb.append("sequence=");
    sb.append(this.sequence);
    return sb.toString();
  }
}
