/*
 * Holds a payee's display name, its list id and a PayeeAccounts object, all set by Gson and read
 * through getters.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One bill-pay payee with its accounts.
 */
public class Payee implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("payeeListId")
    @Expose
    private String payeeListId;
    /**
     * A single nested object, not an array; a reply without this key leaves it null, so reading
     * through it unchecked throws.
     */
    @SerializedName("payeeAccounts")
    @Expose
    private PayeeAccounts payeeAccounts;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The payeeListId
     */
    public String getPayeeListId() {
        return payeeListId;
    }

    /**
     * @return The payeeAccounts
     */
    public PayeeAccounts getPayeeAccounts() {
        return payeeAccounts;
    }

}
