/*
 * Holds one plan's display labels, claim flags and pick lists as Gson reads them from JSON, plus a
 * UUID made per object so PlanAttributeCollection can find or remove it. The boolean flags are
 * GsonBoolean wrappers with no default, so their getters and setters rely on deserialization
 * having filled them. Array getters and setters clone, so callers never share the stored array,
 * and toString returns the plan type label wherever the object is shown as text.
 */
package com.melrevo.ysa.reimburseme.model;

import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class PlanAttribute
{
	/*
	 * Database data
	 */
	@Expose
	@SerializedName("beginDateLabel")
	private String beginDateLabel;

	/**
	 * Like the other GsonBoolean fields here it has no initializer and stays null unless the JSON
	 * supplies it.
	 */
	@Expose
	@SerializedName("canSubmitClaims")
	private GsonBoolean canSubmitClaims;

	@Expose
	@SerializedName("claimLabel")
	private String claimLabel;

	@Expose
	@SerializedName("claimsLabel")
	private String claimsLabel;

	@Expose
	@SerializedName("dateRangeLabel")
	private String dateRangeLabel;

	@Expose
	@SerializedName("endDateLabel")
	private String endDateLabel;

	@Expose
	@SerializedName("hasDebitCard")
	private GsonBoolean hasDebitCard;

	@Expose
	@SerializedName("hasDebitCardClaims")
	private GsonBoolean hasDebitCardClaims;

	@Expose
	@SerializedName("hasHealthPlanClaims")
	private GsonBoolean hasHealthPlanClaims;

	@Expose
	@SerializedName("isDateRange")
	private GsonBoolean usesDateRange;

	@Expose
	@SerializedName("personLabel")
	private String personLabel;

	/**
	 * Both arrays are cloned on read and write, so they must be non-null when their getter or
	 * setter runs.
	 */
	@Expose
	@SerializedName("personList")
	private String[] personList;

	@Expose
	@SerializedName("planTypeCd")
	private String planTypeCode;

	@Expose
	@SerializedName("planTypeLabel")
	private String planTypeLabel;

	@Expose
	@SerializedName("providerLabel")
	private String providerLabel;

	@Expose
	@SerializedName("providerList")
	private String[] providerList;

	@Expose
	@SerializedName("rqstAtLabel")
	private String requestedAmountLabel;

	@Expose
	@SerializedName("svTypeLabel")
	private String expenseTypeLabel;
	
	/**
	 * Stored as a List and wrapped in a new ServiceTypeCollection on each read.
	 */
	@Expose
	@SerializedName("svTypeCdList")
	private List<ServiceType> serviceTypeList;

	/* Captured locally */
	private final UUID planAttributeUUID = UUID.randomUUID();

	public String getBeginDateLabel()
	{
		return this.beginDateLabel;
	}

	public boolean getCanSubmitClaims()
	{
		return this.canSubmitClaims.booleanValue();
	}

	public String getClaimLabel()
	{
		return this.claimLabel;
	}

	public String getClaimsLabel()
	{
		return this.claimsLabel;
	}

	public String getDateRangeLabel()
	{
		return this.dateRangeLabel;
	}

	public String getEndDateLabel()
	{
		return this.endDateLabel;
	}

	public String getExpenseTypeLabel()
	{
		return this.expenseTypeLabel;
	}

	public boolean getHasDebitCard()
	{
		return this.hasDebitCard.booleanValue();
	}

	public boolean getHasDebitCardClaims()
	{
		return this.hasDebitCardClaims.booleanValue();
	}

	public boolean getHasHealthPlanClaims()
	{
		return this.hasHealthPlanClaims.booleanValue();
	}

	public String getPersonLabel()
	{
		return this.personLabel;
	}

	public String[] getPersonList()
	{
		// The copy keeps callers from changing the stored array; editing the result has no effect
		// here.
		return this.personList.clone();
	}

	/**
	 * Made at construction rather than read from JSON, so each deserialized object gets a new
	 * value.
	 */
	public UUID getPlanAttributeUUID()
	{
		return this.planAttributeUUID;
	}

	public String getPlanTypeCode()
	{
		return this.planTypeCode;
	}

	public String getPlanTypeLabel()
	{
		return planTypeLabel;
	}

	public String getProviderLabel()
	{
		return this.providerLabel;
	}

	public String[] getProviderList()
	{
		return this.providerList.clone();
	}

	public String getRequestedAmountLabel()
	{
		return this.requestedAmountLabel;
	}

	/**
	 * A fresh wrapper is built on each call around the stored list.
	 */
	public ServiceTypeCollection getServiceTypeList()
	{ 
		return new ServiceTypeCollection(serviceTypeList); 
	}

	public void setBeginDateLabel(String beginDateLabel)
	{
		this.beginDateLabel = beginDateLabel;
	}

	public void setCanSubmitClaims(boolean canSubmitClaims)
	{
		this.canSubmitClaims.set(canSubmitClaims);
	}

	public void setClaimLabel(String claimLabel)
	{
		this.claimLabel = claimLabel;
	}

	public void setClaimsLabel(String claimsLabel)
	{
		this.claimsLabel = claimsLabel;
	}

	public void setDateRangeLabel(String dateRangeLabel)
	{
		this.dateRangeLabel = dateRangeLabel;
	}

	public void setEndDateLabel(String endDateLabel)
	{
		this.endDateLabel = endDateLabel;
	}

	public void setExpenseTypeLabel(String expenseTypeLabel)
	{
		this.expenseTypeLabel = expenseTypeLabel;
	}

	public void setHasDebitCard(boolean hasDebitCard)
	{
		this.hasDebitCard.set(hasDebitCard);
	}

	public void setHasDebitCardClaims(boolean hasDebitCardClaims)
	{
		this.hasDebitCardClaims.set(hasDebitCardClaims);
	}

	public void setHasHealthPlanClaims(boolean hasHealthPlanClaims)
	{
		this.hasHealthPlanClaims.set(hasHealthPlanClaims);
	}

	/**
	 * Overloaded name: the no-argument form reads the isDateRange flag and the boolean form writes
	 * it.
	 */
	public boolean usesDateRange()
	{
		return this.usesDateRange.booleanValue();
	}

	public void usesDateRange(boolean usesDateRange)
	{
		this.usesDateRange.set(usesDateRange);
	}

	public void setPersonLabel(String personLabel)
	{
		this.personLabel = personLabel;
	}

	public void setPersonList(String[] personList)
	{
		// Stores a copy, so later edits to the caller's array don't reach this object.
		this.personList = personList.clone();
	}

	public void setPlanTypeCode(String planTypeCode)
	{
		this.planTypeCode = planTypeCode;
	}

	public void setPlanTypeLabel(String planTypeLabel)
	{
		this.planTypeLabel = planTypeLabel;
	}

	public void setProviderLabel(String providerLabel)
	{
		this.providerLabel = providerLabel;
	}

	public void setProviderList(String[] providerList)
	{
		this.providerList = providerList.clone();
	}

	public void setRequestedAmountLabel(String requestedAmountLabel)
	{
		this.requestedAmountLabel = requestedAmountLabel;
	}

	public void setServiceTypeList(ServiceTypeCollection serviceTypeList)
	{  
		this.serviceTypeList = serviceTypeList;  
	}

	@Override
	public String toString()
	{
		// Returns the label alone, which is null if the JSON lacked planTypeLabel.
		return this.planTypeLabel;
	}
}
