/*
 * Gson sets the code and label of an expense type, and a random UUID is added per instance;
 * toString returns the label, which is null if the JSON lacked it.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * One expense type of a plan (PlanAttribute svTypeCdList). toString gives the label, which the
 * spinner drop-down rows show.
 */
public class ServiceType
{
  @Expose
  @SerializedName("code")
  private String code;
  @Expose
  @SerializedName("label")
  private String label;

  /**
   * Fresh on every construction and never read from JSON.
   */
  private final UUID serviceTypeUUID = UUID.randomUUID();

  public String getCode()
  {
    return this.code;
  }

  public String getLabel()
  {
    return this.label;
  }

  public UUID getServiceTypeUUID()
  {
    return this.serviceTypeUUID;
  }

  @Override
  public String toString()
  {
    return this.label;
  }
}
