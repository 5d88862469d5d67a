package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One health savings account. Status, type and bank id are kept as the raw strings received, with
 * no checks or parsing.
 */
public class HsAcctInfo implements Serializable {

    @SerializedName("acctId")
    @Expose
    private String acctId;
    @SerializedName("acctType")
    @Expose
    private String acctType;
    @SerializedName("acctNickname")
    @Expose
    private String acctNickname;
    @SerializedName("acctStatus")
    @Expose
    private String acctStatus;
    /**
     * These nested objects stay null when absent from the JSON, so check them before use.
     */
    @SerializedName("acctLimits")
    @Expose
    private AcctLimits acctLimits;
    /**
     * A non-null AcctFunctions can still hold an empty list.
     */
    @SerializedName("acctFunctions")
    @Expose
    private AcctFunctions acctFunctions;
    @SerializedName("bankId")
    @Expose
    private String bankId;

    /**
     * @return The acctStatus
     */
    public String getAcctStatus() {
        return acctStatus;
    }

    /**
     * @param acctStatus The acctStatus
     */
    public void setAcctStatus(String acctStatus) {
        this.acctStatus = acctStatus;
    }

    /**
     *
     * @return
     * The acctLimits
     */
    public AcctLimits getAcctLimits() {
        return acctLimits;
    }

    /**
     *
     * @param acctLimits
     * The acctLimits
     */
    public void setAcctLimits(AcctLimits acctLimits) {
        this.acctLimits = acctLimits;
    }

    /**
     *
     * @return
     * The acctFunctions
     */
    public AcctFunctions getAcctFunctions() {
        return acctFunctions;
    }

    /**
     *
     * @param acctFunctions
     * The acctFunctions
     */
    public void setAcctFunctions(AcctFunctions acctFunctions) {
        this.acctFunctions = acctFunctions;
    }

    /**
     * @return The bankId
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * @param bankId The bankId
     */
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    /**
     * @return The acctId
     */
    public String getAcctId() {
        return acctId;
    }

    /**
     * @param acctId The acctId
     */
    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    /**
     * @return The acctType
     */
    public String getAcctType() {
        return acctType;
    }

    /**
     * @param acctType The acctType
     */
    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    /**
     * @return The acctNickname
     */
    public String getAcctNickname() {
        return acctNickname;
    }

    /**
     * @param acctNickname The acctNickname
     */
    public void setAcctNickname(String acctNickname) {
        this.acctNickname = acctNickname;
    }

}
