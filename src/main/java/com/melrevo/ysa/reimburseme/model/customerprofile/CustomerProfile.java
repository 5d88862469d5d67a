/*
 * Top-level Gson target for the accounts-list reply, holding a status string and a
 * CustProfileInfo, both read-only after parsing.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response of YSA/hsaAccountsList.json: the status and the customer's profile (bank accounts and
 * payees). Serializable, as it is passed between screens as an Intent extra.
 */
public class CustomerProfile implements Serializable {

    /**
     * Every type reached from here must also be Serializable, or writing this object into an
     * Intent throws NotSerializableException.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("custProfileInfo")
    @Expose
    private CustProfileInfo custProfileInfo;

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return The custProfileInfo
     */
    public CustProfileInfo getCustProfileInfo() {
        return custProfileInfo;
    }

}
