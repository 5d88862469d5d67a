package com.melrevo.ysa.reimburseme.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain Serializable holder for one transfer between a bank account and an HSA account. No field
 * is checked or copied.
 */
public class Contribution implements Serializable {

    private String hsaAccountId;
    private String hsaAccountType;
    private String hsaAccountNickname;
    private String bankBankId;
    private String hsaBankId;
    private String bankAccountId;
    private String bankAccountType;
    private String bankAccountNickname;
    private String memo;
    /**
     * Boxed Double, so it is null until it is set.
     */
    private Double amount;
    /**
     * Stored and returned as the same Date object, so a caller that changes it changes this field
     * too.
     */
    private Date xferDate;
    /**
     * Defaults to false.
     */
    private boolean priorYearContribution;

    /**
     * Getter for the hsaBankId
     * @return the hsaBankId value
     */
    public String getHsaBankId() {
		return hsaBankId;
	}

	public void setHsaBankId(String hsaBankId) {
		this.hsaBankId = hsaBankId;
	}

	/**
	 * Getter for the hsaAccountId
	 * @return the hsaAccountId value
	 */
	public String getHsaAccountId() {
		return hsaAccountId;
	}

	/**
	 * Setter for the hsaAccountId
	 * @param hsaAccountId the hsaAccountId to set
	 */
	public void setHsaAccountId(String hsaAccountId) {
		this.hsaAccountId = hsaAccountId;
	}

	/**
	 * Getter for the hsaAccountType
	 * @return the hsaAccountType value
	 */
	public String getHsaAccountType() {
		return hsaAccountType;
	}

	/**
	 * Setter for the hsaAccountType
	 * @param hsaAccountType the hsaAccountType to set
	 */
	public void setHsaAccountType(String hsaAccountType) {
		this.hsaAccountType = hsaAccountType;
	}

	/**
	 * Getter for the bankBankId
	 * @return the bankBankId value
	 */
	public String getBankBankId() {
		return bankBankId;
	}

	/**
	 * Setter for the bankBankId
	 * @param bankBankId the bankBankId to set
	 */
	public void setBankBankId(String bankBankId) {
		this.bankBankId = bankBankId;
	}

	/**
	 * Getter for the bankAccountId
	 * @return the bankAccountId value
	 */
	public String getBankAccountId() {
		return bankAccountId;
	}

	/**
	 * Setter for the bankAccountId
	 * @param bankAccountId the bankAccountId to set
	 */
	public void setBankAccountId(String bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	/**
	 * Getter for the bankAccountType
	 * @return the bankAccountType value
	 */
	public String getBankAccountType() {
		return bankAccountType;
	}

	/**
	 * Setter for the bankAccountType
	 * @param bankAccountType the bankAccountType to set
	 */
	public void setBankAccountType(String bankAccountType) {
		this.bankAccountType = bankAccountType;
	}

	/**
	 * Getter for the memo
	 * @return the memo value
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * Setter for the memo
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Getter for the amount
	 * @return the amount value
	 */
	public Double getAmount() {
		return amount;
	}

	/**
	 * Setter for the amount
	 * @param amount the amount to set
	 */
	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/**
	 * Getter for the xferDate
	 * @return the xferDate value
	 */
	public Date getXferDate() {
		return xferDate;
	}

	/**
	 * Setter for the xferDate
	 * @param xferDate the xferDate to set
	 */
	public void setXferDate(Date xferDate) {
		this.xferDate = xferDate;
	}

	public boolean isPriorYearContribution() {
		return priorYearContribution;
	}

	public void setPriorYearContribution(boolean priorYearContribution) {
		this.priorYearContribution = priorYearContribution;
	}

	/**
	 * Getter for the hsaAccountNickname
	 * @return the hsaAccountNickname value
	 */
	public String getHsaAccountNickname() {
		return hsaAccountNickname;
	}

	/**
	 * Setter for the hsaAccountNickname
	 * @param hsaAccountNickname the hsaAccountNickname to set
	 */
	public void setHsaAccountNickname(String hsaAccountNickname) {
		this.hsaAccountNickname = hsaAccountNickname;
	}

	/**
	 * Getter for the bankAccountNickname
	 * @return the bankAccountNickname value
	 */
	public String getBankAccountNickname() {
		return bankAccountNickname;
	}

	/**
	 * Setter for the bankAccountNickname
	 * @param bankAccountNickname the bankAccountNickname to set
	 */
	public void setBankAccountNickname(String bankAccountNickname) {
		this.bankAccountNickname = bankAccountNickname;
	}
	
}
