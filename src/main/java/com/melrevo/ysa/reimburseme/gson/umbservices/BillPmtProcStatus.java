/*
 * Carries the processing status of a bill payment as four plain strings, three of them dates. The
 * dates are kept unparsed, so Gson enforces no date format on them. No @SerializedName is set, so
 * the field names are also the JSON keys.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;

public class BillPmtProcStatus {
	@Expose private String processedDate;
	@Expose private String createDate;
	@Expose private String billPmtStatus;
	@Expose private String busDate;

	public String getBusDate() {
		return busDate;
	}

	public void setBusDate(String busDate) {
		this.busDate = busDate;
	}

	public String getBillPmtStatus() {
		return billPmtStatus;
	}

	public void setBillPmtStatus(String billPmtStatus) {
		this.billPmtStatus = billPmtStatus;
	}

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

	@Override
	public String toString() 
	{
		// Prints the fields in an order different from their declaration, with null fields shown
		// as the text null. BillPaymentAddRsp's toString embeds this output.
		return "ClassPojo [busDate = "+busDate+
				", billPmtStatus = "+billPmtStatus+
				", createDate = "+createDate+
				", processedDate = "+processedDate+"]";
	}
}
