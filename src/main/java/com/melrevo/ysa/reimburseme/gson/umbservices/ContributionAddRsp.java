/*
 * Holds the reply to a contribution transfer request: the transfer id, the transfer details as
 * HsaXferInfo, and the processing status as XferProcStatus.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContributionAddRsp {
	@Expose
	@SerializedName("xferId")
	private String xferId;
	@Expose
	@SerializedName("hsaXferInfo")
	private HsaXferInfo hsaXferInfo;
	@Expose
	@SerializedName("xferProcStatus")
	private XferProcStatus xferProcStatus;
	
	public HsaXferInfo getHsaXferInfo() {
		return hsaXferInfo;
	}

	public void setHsaXferInfo(HsaXferInfo hsaXferInfo) {
		this.hsaXferInfo = hsaXferInfo;
	}

	public XferProcStatus getXferProcStatus() {
		return xferProcStatus;
	}

	public void setXferProcStatus(XferProcStatus xferProcStatus) {
		this.xferProcStatus = xferProcStatus;
	}

	public String getXferId() {
		return xferId;
	}

	public void setXferId(String xferId) {
		this.xferId = xferId;
	}
}
