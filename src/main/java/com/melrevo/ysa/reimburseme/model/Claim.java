/*
 * Holds one reimbursement claim as Gson fills it from short JSON keys such as "svTypeCd", "rqstAt"
 * and "clmNum". Dates and arrays are copied on the way in and on the way out, so callers never
 * share a mutable Date or array with the claim. Each date setter ignores null, so once a date is
 * set it cannot be cleared. The four yes/no fields are GsonBoolean holders that start false and
 * are read and changed in place through boolean getters and setters. claimUUID is a random
 * identifier made at construction, not taken from JSON, and serves only to tell instances apart in
 * memory.
 */
package com.melrevo.ysa.reimburseme.model;

import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class Claim {
	
	@Expose
	@SerializedName("svTypeCd")
	private String serviceTypeCode;
	
	@Expose
	@SerializedName("svTypeLabel")
	private String serviceTypeLabel;
	
	@Expose	
	@SerializedName("beginDate")
	private Date serviceBeginDate;
	
	@Expose
	@SerializedName("endDate")
	private Date serviceEndDate;
	
	@Expose
	@SerializedName("claimDate")
	private Date claimSubmissionDate;
	
	@Expose
	@SerializedName("planTypeCd")
	private String planTypeCode;
	
	@Expose
	@SerializedName("status")
	private String status;
	
	@Expose
	@SerializedName("statusReasonList")
	private String[] adjudicationReasonList;
	
	@Expose
	@SerializedName("dueDate")
	private Date documentationDueDate;
	
	@Expose
	@SerializedName("paidAt")
	private Double paidAmount;
	
	@Expose
	@SerializedName("rqstAt")
	private Double requestAmount;
	
	@Expose
	@SerializedName("rmnOpmtAt")
	private Double remainingOpmtAt;
	
	@Expose
	@SerializedName("person")
	private String person;
	
	/**
	 * Starts false. Claim has a no-argument constructor, so Gson runs these initializers and a key
	 * missing from the JSON leaves the flag false.
	 */
	@Expose
	@SerializedName("isAttachments")
	private GsonBoolean hasAttachments = new GsonBoolean(false);
	
	@Expose
	@SerializedName("rcptRqrCd")
	private GsonBoolean isReceiptRequired = new GsonBoolean(false);
	
	/**
	 * The JSON key "resubmitCd" feeds the field read as isClaimDenied, while "isResubmit" below
	 * feeds isResubmitClaim; the names do not line up one to one.
	 */
	@Expose
	@SerializedName("resubmitCd")
	private GsonBoolean isClaimDenied = new GsonBoolean(false);
	
	@Expose
	@SerializedName("isResubmit")
	private GsonBoolean isResubmitClaim = new GsonBoolean(false);
	
	@Expose
	@SerializedName("clmNum")
	private String claimNumber;
	
	@Expose
	@SerializedName("claimSource")
	private String claimSource;
	
	@Expose
	@SerializedName("claimSourceCd")
	private String claimSourceCode;
	
	@Expose
	@SerializedName("provider")
	private String providerName;
	
	@Expose
	@SerializedName("attachmentUUIDs")
	private String[] attachmentUUIDs;
	
	/**
	 * Never serialized. Two Claims parsed from the same JSON still get different UUIDs, so UUID
	 * lookups only match the exact instance.
	 */
	private final UUID claimUUID;
	
	public Claim() {
		// The constructor sets nothing else, so every other field stays as Gson or the setters
		// leave it.
		claimUUID = UUID.randomUUID();
	}
	
	/**
	 * Returns a copy, so changes the caller makes to the array do not reach the stored list. A
	 * list the claim was served without reads as empty.
	 */
	public String[] getAdjudicationReasonList() {
		return adjudicationReasonList == null ? new String[0] : adjudicationReasonList.clone();
	}
	
	public String[] getAttachmentUUIDs() {
		// Same rule as the reason list: a clone when present, and an empty array instead of null
		// when absent.
		return attachmentUUIDs == null ? new String[0] : attachmentUUIDs.clone();
	}
	
	public String getClaimNumber() {
		return claimNumber;
	}
	
	public String getClaimSource() {
		return claimSource;
	}
	
	public String getClaimSourceCode() {
		return claimSourceCode;
	}
	
	public Date getClaimSubmissionDate() {
		// A new Date with the same millisecond time is returned, because Date is mutable and
		// handing out the field would let callers change the stored value; an unset date stays
		// null.
		return claimSubmissionDate == null ? null : new Date(claimSubmissionDate.getTime());
	}
	
	public UUID getClaimUUID() {
		return claimUUID;
	}
	
	public Date getDocumentationDueDate() {
		return documentationDueDate == null ? null : new Date(documentationDueDate.getTime());
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public String getPerson() {
		return person;
	}
	
	public String getPlanTypeCode() {
		return planTypeCode;
	}
	
	public String getProviderName() {
		return providerName;
	}
	
	public Double getRequestAmount() {
		return requestAmount;
	}
	
	public Date getServiceBeginDate() {
		return serviceBeginDate == null ? null : new Date(serviceBeginDate.getTime());
	}
	
	public Date getServiceEndDate() {
		return serviceEndDate == null ? null : new Date(serviceEndDate.getTime());
	}
	
	public String getServiceTypeCode() {
		return serviceTypeCode;
	}
	
	public String getServiceTypeLabel() {
		return serviceTypeLabel;
	}
	
	public String getStatus() {
		return status;
	}
	
	public boolean isClaimDenied() {
		// Unwraps the holder, so callers always get a primitive and never a null.
		return isClaimDenied.booleanValue();
	}
	
	public boolean isHasAttachments() {
		return hasAttachments.booleanValue();
	}
	
	public boolean isReceiptRequired() {
		return isReceiptRequired.booleanValue();
	}
	
	public boolean isResubmitClaim() {
		return isResubmitClaim.booleanValue();
	}
	
	public void setAdjudicationReasonList(String[] adjudicationReasonList) {
		// The array is cloned so later changes to the caller's array do not reach the claim; a
		// null argument makes clone throw NullPointerException, unlike the date setters, which
		// skip null.
		this.adjudicationReasonList = adjudicationReasonList.clone();
	}
	
	public void setAttachmentUUIDs(String[] attachmentUUIDs) {
		this.attachmentUUIDs = attachmentUUIDs.clone();
	}
	
	public void setClaimDenied(boolean claimDenied) {
		// Changes the existing holder in place instead of replacing it, so the field never becomes
		// null.
		isClaimDenied.set(claimDenied);
	}

	public void setClaimNumber(String claimNumber) {
		this.claimNumber = claimNumber;
	}
	
	public void setClaimSource(String claimSource) {
		this.claimSource = claimSource;
	}
	
	public void setClaimSourceCode(String claimSourceCode) {
		this.claimSourceCode = claimSourceCode;
	}
	
	public void setClaimSubmissionDate(Date claimSubmissionDate) {
		// A null argument leaves the earlier date untouched; for example, setting a date and then
		// passing null still returns the first date.
		if(claimSubmissionDate == null) {
			return;
		}
		this.claimSubmissionDate = new Date(claimSubmissionDate.getTime());
	}
	
	public void setDocumentationDueDate(Date documentationDueDate) {
		if(documentationDueDate == null) {
			return;
		}
		this.documentationDueDate = new Date(documentationDueDate.getTime());
	}
	
	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments.set(hasAttachments);
	}
	
	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}
	
	public void setPerson(String person) {
		this.person = person;
	}
	
	public void setPlanTypeCode(String planTypeCode) {
		this.planTypeCode = planTypeCode;
	}
	
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	public void setReceiptRequired(boolean receiptRequired) {
		isReceiptRequired.set(receiptRequired);
	}
	
	public void setRequestAmount(Double requestAmount) {
		this.requestAmount = requestAmount;
	}
	
	public void setResubmitClaim(boolean resubmitClaim) {
		isResubmitClaim.set(resubmitClaim);
	}
	
	/**
	 * Follows the same null-skip and copy rule as the other date setters, and setServiceEndDate
	 * below does likewise.
	 */
	public void setServiceBeginDate(Date serviceBeginDate) {
		if(serviceBeginDate == null) {
			return;
		}
		this.serviceBeginDate = new Date(serviceBeginDate.getTime());
	}
	
	public void setServiceEndDate(Date serviceEndDate) {
		if(serviceEndDate == null) {
			return;
		}
		this.serviceEndDate = new Date(serviceEndDate.getTime());
	}
	
	public void setServiceTypeCode(String serviceTypeCode) {
		this.serviceTypeCode = serviceTypeCode;
	}
	
	public void setServiceTypeLabel(String serviceTypeLabel) {
		this.serviceTypeLabel = serviceTypeLabel;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Getter for the remainingOpmtAt
	 * @return the remainingOpmtAt value
	 */
	public Double getRemainingOpmtAt() {
		return remainingOpmtAt;
	}

	/**
	 * Setter for the remainingOpmtAt
	 * @param remainingOpmtAt the remainingOpmtAt to set
	 */
	public void setRemainingOpmtAt(Double remainingOpmtAt) {
		// Stored as given, including null, with no check on sign or range.
		this.remainingOpmtAt = remainingOpmtAt;
	}
	
}
