/*
 * Holds the list of PayeeAcctInfo records that Gson reads from and writes to the payeeAcctInfo
 * key.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayeeAccounts implements Serializable
{

    /**
     * The field starts as an empty list, so a new instance returns an empty list. The getter
     * returns this same list, so a caller that adds to it changes the object.
     */
    @SerializedName("payeeAcctInfo")
    @Expose
    private List<PayeeAcctInfo> payeeAcctInfo = new ArrayList<PayeeAcctInfo>();

    /**
     *
     * @return
     * The payeeAcctInfo
     */
    public List<PayeeAcctInfo> getPayeeAcctInfo() {
        return payeeAcctInfo;
    }

    /**
     *
     * @param payeeAcctInfo
     * The payeeAcctInfo
     */
    public void setPayeeAcctInfo(List<PayeeAcctInfo> payeeAcctInfo) {
        this.payeeAcctInfo = payeeAcctInfo;
    }

}
