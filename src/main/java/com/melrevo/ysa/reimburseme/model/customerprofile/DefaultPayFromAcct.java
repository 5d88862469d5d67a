/*
 * Three strings parsed by Gson name a pay-from account by bank, account id and account type. Only
 * getters are offered, so the values stay as parsed. Serializable lets it be written out as part
 * of an enclosing Serializable object.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account a payee's bills are paid from by default.
 */
public class DefaultPayFromAcct implements Serializable {

    @SerializedName("bankId")
    @Expose
    private String bankId;
    @SerializedName("acctId")
    @Expose
    private String acctId;
    @SerializedName("acctType")
    @Expose
    private String acctType;

    /**
     * @return The bankId
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * @return The acctId
     */
    public String getAcctId() {
        return acctId;
    }

    /**
     * @return The acctType
     */
    public String getAcctType() {
        return acctType;
    }

}
