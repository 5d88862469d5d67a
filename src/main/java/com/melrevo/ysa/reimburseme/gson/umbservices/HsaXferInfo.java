/*
 * Holds the details of one transfer for Gson to map to and from JSON, linking an HsAcctInfo and a
 * BankAcctInfo with an amount and several descriptive strings. It is nested inside
 * ContributionAddRsp. Values are stored exactly as given, with no checks on type, date or amount.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrevo.ysa.reimburseme.model.customerprofile.HsAcctInfo;

/**
* HsaXferInfo
* 
* Properties:
* 	- <b>xferType</b>: String
*   - <b>hsAcctInfo</b>: HsAcctInfo
* 	- <b>bankAcctInfo</b>: BankAcctInfo
* 	- <b>memo</b>: String
* 	- <b>amount</b>: Double
* 	- <b>xferDate</b>: String
* 	- <b>priorYearContribution</b>: String
* 
*/
public class HsaXferInfo {

	@Expose
	@SerializedName("xferType")
	private String xferType;
	@Expose
	@SerializedName("hsAcctInfo")
	private HsAcctInfo hsAcctInfo;
	@Expose
	@SerializedName("bankAcctInfo")
	private BankAcctInfo bankAcctInfo;
	@Expose
	@SerializedName("memo")
	private String memo;
	/**
	 * Amount is a boxed Double, so it stays null when the key is absent. Unboxing it to double
	 * without a null check would throw NullPointerException.
	 */
	@Expose
	@SerializedName("amount")
	private Double amount;
	/**
	 * Kept as an unparsed string, so GsonDateParser, which handles Date values, is not applied
	 * here. Any text format passes through unchanged.
	 */
	@Expose
	@SerializedName("xferDate")
	private String xferDate;
	@Expose
	@SerializedName("priorYearContribution")
	private String priorYearContribution;
	
	public String getXferType() {
		return xferType;
	}
	public void setXferType(String xferType) {
		this.xferType = xferType;
	}
	public HsAcctInfo getHsAcctInfo() {
		return hsAcctInfo;
	}
	public void setHsAcctInfo(HsAcctInfo hsAcctInfo) {
		this.hsAcctInfo = hsAcctInfo;
	}
	public BankAcctInfo getBankAcctInfo() {
		return bankAcctInfo;
	}
	public void setBankAcctInfo(BankAcctInfo bankAcctInfo) {
		this.bankAcctInfo = bankAcctInfo;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public Double getAmount() {
		return amount;
	}
	public void setAmount(Double amount) {
		this.amount = amount;
	}
	public String getXferDate() {
		return xferDate;
	}
	public void setXferDate(String xferDate) {
		this.xferDate = xferDate;
	}
	public String getPriorYearContribution() {
		return priorYearContribution;
	}
	public void setPriorYearContribution(String priorYearContribution) {
		this.priorYearContribution = priorYearContribution;
	}
	 	
}
