/*
 * Wraps a single HsAcctInfo under the JSON key hsAcctInfo, so the health savings part of the
 * profile holds one account object rather than a list.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthSavingsAccounts implements Serializable {

    @SerializedName("hsAcctInfo")
    @Expose
    private HsAcctInfo hsAcctInfo;

    /**
     * @return The hsAcctInfo
     */
    public HsAcctInfo getHsAcctInfo() {
        return hsAcctInfo;
    }

    /**
     * @param hsAcctInfo The hsAcctInfo
     */
    public void setHsAcctInfo(HsAcctInfo hsAcctInfo) {
        this.hsAcctInfo = hsAcctInfo;
    }

}
