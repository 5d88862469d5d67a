/*
 * Gson fills these three string fields from the JSON keys named in the annotations; the class
 * offers no getters to read them.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The bank account side of a transfer, as echoed in "bankAcctInfo".
 */
public class BankAcctInfo {

	@Expose
	@SerializedName("bankId")
	private String bankId;
	@Expose
	@SerializedName("acctId")
	private String acctId;
	@Expose
	@SerializedName("acctType")
	private String acctType;
}
