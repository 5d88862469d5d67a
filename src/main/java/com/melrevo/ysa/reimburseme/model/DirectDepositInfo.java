package com.melrevo.ysa.reimburseme.model;

import com.melrevo.ysa.reimburseme.gson.DirectDeposit;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class DirectDepositInfo {
	
	private final UUID directDepositInfoUUID;
	
	@Expose
	@SerializedName("directDepositEligCd")
	private String directDepositEligCode;
	
	@Expose
	@SerializedName("directDepositData")
	private DirectDeposit directDepositData;
	
	public DirectDepositInfo() {
		directDepositInfoUUID = UUID.randomUUID();
		// Starts as an empty string, so the getter returns a non-null value until it is set
		// otherwise.
		directDepositEligCode = "";
	}
	
	/**
	 * Getter for the directDepositInfoUUID
	 * @return the directDepositInfoUUID value
	 */
	public UUID getDirectDepositInfoUUID() {
		return directDepositInfoUUID;
	}

	/**
	 * Getter for the directDepositEligCode
	 * @return the directDepositEligCode value
	 */
	public String getDirectDepositEligCode() {
		return directDepositEligCode;
	}

	/**
	 * Setter for the directDepositEligCode
	 * @param directDepositEligCode the directDepositEligCode to set
	 */
	public void setDirectDepositEligCode(String directDepositEligCode) {
		this.directDepositEligCode = directDepositEligCode;
	}

	/**
	 * @return the directDepositData
	 */
	public DirectDeposit getDirectDepositData() {
		return directDepositData;
	}

	/**
	 * @param directDepositData the directDepositData to set
	 */
	public void setDirectDepositData(DirectDeposit directDepositData) {
		this.directDepositData = directDepositData;
	}

	@Override
	public String toString() {
		return "EligibleCode = [" + directDepositEligCode + "]";
	}
	
}
