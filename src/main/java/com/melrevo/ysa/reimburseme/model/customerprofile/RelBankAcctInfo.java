/*
 * One related bank account, parsed by Gson into four strings. Setters can change three of them,
 * and toString builds the spinner label by passing the account id through CreditCardUtil masking.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melrevo.ysa.reimburseme.util.CreditCardUtil;

import java.io.Serializable;

/**
 * One bank account related to the HSA (the other side of contributions and reimbursements).
 */
public class RelBankAcctInfo implements Serializable {

    @SerializedName("acctId")
    @Expose
    private String acctId;
    @SerializedName("acctType")
    @Expose
    private String acctType;
    @SerializedName("acctNickname")
    @Expose
    private String acctNickname;
    @SerializedName("bankId")
    @Expose
    private String bankId;

    /**
     * Returns the unmasked id; only toString masks it.
     */
    public String getAcctId() {
        return acctId;
    }

    public void setAcctId(String acctId) {
        this.acctId = acctId;
    }

    public String getAcctType() {
        return acctType;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public String getAcctNickname() {
        return acctNickname;
    }

    public void setAcctNickname(String acctNickname) {
        this.acctNickname = acctNickname;
    }

    public String getBankId() {
        return bankId;
    }

    /**
     * The text a spinner shows for this account, e.g. "My Checking | CHECKING (****1234)".
     */
    @Override
    public String toString() {
        // A null nickname or type shows as the text "null", since string concatenation converts
        // null that way; how the id is masked is left to CreditCardUtil.
        return acctNickname + " | " + acctType + " (" + CreditCardUtil.maskNumberWithStars(acctId, 4) + ")";
    }

}
