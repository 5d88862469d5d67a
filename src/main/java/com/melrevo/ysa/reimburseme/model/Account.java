/*
 * Holds one plan account read from JSON by the Gson that BenapiClient builds; each @Expose field
 * is filled from the JSON key named in its @SerializedName. A random UUID, never part of the JSON,
 * gives each instance an identity that AccountCollection uses for lookup and removal. Dates are
 * copied in and out, so callers never share the stored Date.
 */
package com.melrevo.ysa.reimburseme.model;

import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class Account
{
  @Expose
  @SerializedName("balance")
  private Double availableBalance;  // Schema balance Data Type numbers
  @Expose
  @SerializedName("useByDate")
  private Date documentationDueDate;  // Schema useByDate  Data Type date
  @Expose
  @SerializedName("balanceSuccess")
  private boolean isBalanceRetrievalSuccessful;  // Schema balanceSuccess Data Type boolean
  @Expose
  @SerializedName("isCurrBal")
  private boolean isCurrentYearBalance;  // Schema isCurrBal data Type boolean
  @Expose
  @SerializedName("PlanYrCd")
  private GsonBoolean isPlanYearBased;   // Schema PlanYrCd
  @Expose
  @SerializedName("isPriorBal")
  private boolean isPriorYearBalance;   // isPriorBal  Data Type boolean
  @Expose
  @SerializedName("planLabel")
  private String planLabel;    // planLabel  Data Type String
  @Expose
  @SerializedName("planTypeCd")
  private String planTypeCode;    // planTypeCd  Data Type String
  @Expose
  @SerializedName("planSubTypeCd")
  private String planSubTypeCode;
  
  @Expose
  @SerializedName("uncommunicatedBalAt")
  private Double uncommunicatedBalance;
  

  /**
   * Set in the instance initializer. Gson builds Account through its no-argument constructor, so
   * parsed accounts get a UUID too, and two accounts parsed from identical JSON still differ.
   */
  private final UUID accountUUID;
  
  {
    accountUUID = UUID.randomUUID();
  }

  public Account()
  {
    super();
  }

  public UUID getAccountUUID()
  {
    return accountUUID;
  }

  public Double getAvailableBalance()
  {
    return this.availableBalance;
  }

  /**
   * Returns a copy, so changing the result leaves the account untouched; null stays null.
   */
  public Date getDocumentationDueDate()
  {
    if(this.documentationDueDate == null){
      return null;
    }
    return new Date(this.documentationDueDate.getTime());
  }

  public String getPlanLabel()
  {
    return this.planLabel;
  }

  public String getPlanTypeCode()
  {
    return this.planTypeCode;
  }
  
  public String getPlanSubTypeCode()
  {
    return this.planSubTypeCode;
  }  

  public boolean isBalanceRetrievalSuccessful()
  {
    return this.isBalanceRetrievalSuccessful;
  }

  public boolean isCurrentYearBalance()
  {
    return this.isCurrentYearBalance;
  }

  /**
   * Reads the GsonBoolean filled from PlanYrCd; the field has no default, so it holds a value only
   * after deserialization has supplied that key.
   */
  public boolean isPlanYearBased()
  {
    return this.isPlanYearBased.booleanValue();
  }

  public boolean isPriorYearBalance()
  {
    return this.isPriorYearBalance;
  }

  public void setAvailableBalance(Double availableBalance)
  {
    this.availableBalance = availableBalance;
  }

  /**
   * A null argument is ignored and the previous date is kept, so this setter cannot clear the
   * date.
   */
  public void setDocumentationDueDate(Date documentationDueDate)
  {
    if(documentationDueDate == null){
      return;
    }
    this.documentationDueDate = new Date(documentationDueDate.getTime());
  }

  public void setIsBalanceRetrievalSuccessful(boolean isBalanceRetrievalSuccessful)
  {
    this.isBalanceRetrievalSuccessful = isBalanceRetrievalSuccessful;
  }

  public void setIsCurrentYearBalance(boolean isCurrentYearBalance)
  {
    this.isCurrentYearBalance = isCurrentYearBalance;
  }

  /**
   * Changes the existing GsonBoolean in place instead of creating one, so it needs the object that
   * deserialization created.
   */
  public void setIsPlanYearBased(boolean isPlanYearBased)
  {
    this.isPlanYearBased.set(isPlanYearBased);
  }

  public void setIsPriorYearBalance(boolean isPriorYearBalance)
  {
    this.isPriorYearBalance = isPriorYearBalance;
  }

  public void setPlanLabel(String planLabel)
  {
    this.planLabel = planLabel;
  }

  public void setPlanTypeCode(String planTypeCode)
  {
    this.planTypeCode = planTypeCode;
  }
  
  public void setPlanSubTypeCode(String planSubTypeCode)
  {
    this.planSubTypeCode = planSubTypeCode;
  }  

  /**
   * Gives only the plan label, which may be null.
   */
  @Override
  public String toString()
  {
    return this.planLabel;
  }

public Double getUncommunicatedBalance() {
	return uncommunicatedBalance;
}

public void setUncommunicatedBalance(Double uncommunicatedBalance) {
	this.uncommunicatedBalance = uncommunicatedBalance;
}


}
