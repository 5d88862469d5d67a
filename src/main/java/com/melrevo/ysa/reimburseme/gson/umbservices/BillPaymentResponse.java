/*
 * Gson maps the status string and the billPaymentAddRsp object into these fields, and each getter
 * returns its field directly, so a missing key reads as null.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of YSA/hsaBillPaymentAdd.json: the status and the added bill payment.
 */
public class BillPaymentResponse {

	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("billPaymentAddRsp")
	private BillPaymentAddRsp billPaymentAddRsp;

	public String getStatus() {
		return status;
	}

	public BillPaymentAddRsp getBillPaymentAddRsp() {
		return billPaymentAddRsp;
	}
}
