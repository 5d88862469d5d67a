/*
 * Holds the reply to a bill payment add request: the payment id plus nested status and payment
 * details. No @SerializedName is given, so Gson maps each JSON key to the field of the same name,
 * and renaming a field changes the key it expects.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;

public class BillPaymentAddRsp {
	@Expose private String billPmtId;
	@Expose private BillPmtProcStatus billPmtProcStatus;
	@Expose private BillPmtInfo billPmtInfo;

	public String getBillPmtId() {
		return billPmtId;
	}

	public void setBillPmtId(String billPmtId) {
		this.billPmtId = billPmtId;
	}

	public BillPmtProcStatus getBillPmtProcStatus() {
		return billPmtProcStatus;
	}

	public void setBillPmtProcStatus(BillPmtProcStatus billPmtProcStatus) {
		this.billPmtProcStatus = billPmtProcStatus;
	}

	public BillPmtInfo getBillPmtInfo() {
		return billPmtInfo;
	}

	public void setBillPmtInfo(BillPmtInfo billPmtInfo) {
		this.billPmtInfo = billPmtInfo;
	}

	@Override
	public String toString()
	{
		// The ClassPojo label is fixed text, not the class name. Nested objects are joined by
		// string concatenation, so a null one shows as null.
		return "ClassPojo [billPmtId = "+billPmtId+", " +
				"billPmtProcStatus = "+billPmtProcStatus+", " +
				"billPmtInfo = "+billPmtInfo+"]";
	}
}
