package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping for third-party transaction details. The Java field names match the JSON keys
 * except the zip code.
 */
public class ThirdPartyTxInfo {
	
	
	@Expose
    @SerializedName("hsaAcctNmbr")
	private String hsaAcctNmbr;
	@Expose
    @SerializedName("thrdPtyTxId")
	private String thrdPtyTxId;
	@Expose
    @SerializedName("thrdPtyTxCd")
	private String thrdPtyTxCd;
	@Expose
    @SerializedName("taxPayerId")
	private String taxPayerId;
	/**
	 * Read from and written to the JSON key "hsaZipCode", not "hsaZipCd".
	 */
	@Expose
    @SerializedName("hsaZipCode")
	private String hsaZipCd;
	

	
	/**
	 * @return the hsaAcctNmbr
	 */
	public String getHsaAcctNmbr() {
		return hsaAcctNmbr;
	}
	/**
	 * @param hsaAcctNmbr the hsaAcctNmbr to set
	 */
	public void setHsaAcctNmbr(String hsaAcctNmbr) {
		this.hsaAcctNmbr = hsaAcctNmbr;
	}
	
	
	/**
	 * @return the thrdPtyTxId
	 */
	public String getThrdPtyTxId() {
		return thrdPtyTxId;
	}
	/**
	 * @param thrdPtyTxId the thrdPtyTxId to set
	 */
	public void setThrdPtyTxId(String thrdPtyTxId) {
		this.thrdPtyTxId = thrdPtyTxId;
	}
	
	
	/**
	 * @return the thrdPtyTxCd
	 */
	public String getThrdPtyTxCd() {
		return thrdPtyTxCd;
	}
	/**
	 * @param thrdPtyTxCd the thrdPtyTxCd to set
	 */
	public void setThrdPtyTxCd(String thrdPtyTxCd) {
		this.thrdPtyTxCd = thrdPtyTxCd;
	}
	
	
	/**
	 * @return the taxPayerId
	 */
	public String getTaxPayerId() {
		return taxPayerId;
	}
	/**
	 * @param taxPayerId the taxPayerId to set
	 */
	public void setTaxPayerId(String taxPayerId) {
		this.taxPayerId = taxPayerId;
	}
	
	
	/**
	 * @return the hsaZipCd
	 */
	public String getHsaZipCd() {
		return hsaZipCd;
	}
	/**
	 * @param hsaZipCd the hsaZipCd to set
	 */
	public void setHsaZipCd(String hsaZipCd) {
		this.hsaZipCd = hsaZipCd;
	}
	
	
	
}
