/*
 * Holds a code and a display label parsed by Gson, plus a random UUID created when the object is
 * built.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * One bank account type; AcctTypeListAdapter shows its label, toString gives the label too.
 */
public class AccountType
{
  @Expose
  @SerializedName("code")
  private String code;
  @Expose
  @SerializedName("label")
  private String label;

  /**
   * Not mapped from JSON; every instance, even one with the same code, gets a fresh random id.
   */
  private final UUID accountTypeUUID = UUID.randomUUID();

  public String getCode()
  {
    return this.code;
  }

  public String getLabel()
  {
    return this.label;
  }

  public UUID getAccountTypeUUID()
  {
    return this.accountTypeUUID;
  }

  @Override
  public String toString()
  {
    return this.label;
  }
}
