/*
 * Holds the processing status of a transfer as five strings: four dates and a status value. All
 * are kept as raw text, so Gson does no date parsing or format checks. It is nested in
 * ContributionAddRsp.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XferProcStatus 
{
	@Expose
	@SerializedName("avlDate")
	private String avlDate;
	@Expose
	@SerializedName("busDate")
	private String busDate;
	@Expose
	@SerializedName("createDate")
	private String createDate;
	@Expose
	@SerializedName("processedDate")
	private String processedDate;
	@Expose
	@SerializedName("xferStatus")
	private String xferStatus;
	
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getProcessedDate() {
		return processedDate;
	}
	public void setProcessedDate(String processedDate) {
		this.processedDate = processedDate;
	}
	public String getBusDate() {
		return busDate;
	}
	public void setBusDate(String busDate) {
		this.busDate = busDate;
	}
	public String getAvlDate() {
		return avlDate;
	}
	public void setAvlDate(String avlDate) {
		this.avlDate = avlDate;
	}

	/**
	 * Unlike BillPmtProcStatus, this class defines no toString, so printing it gives Object's
	 * default class-and-hash text.
	 */
	public String getXferStatus() {
		return xferStatus;
	}
	public void setXferStatus(String xferStatus) {
		this.xferStatus = xferStatus;
	}	
}
