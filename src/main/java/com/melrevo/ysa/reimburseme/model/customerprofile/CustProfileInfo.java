/*
 * The top of the customer profile tree, holding the bank accounts and the payees, which Gson fills
 * from the bankAccounts and payees keys. Both fields start null and are filled only by the setters
 * or by deserialization, so callers walking down the tree must check each level.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustProfileInfo implements Serializable {

    @SerializedName("bankAccounts")
    @Expose
    private BankAccounts bankAccounts;
    @SerializedName("payees")
    @Expose
    private Payees payees;

    /**
     *
     * @return
     * The bankAccounts
     */
    public BankAccounts getBankAccounts() {
        return bankAccounts;
    }

    /**
     *
     * @param bankAccounts
     * The bankAccounts
     */
    public void setBankAccounts(BankAccounts bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    /**
     *
     * @return
     * The payees
     */
    public Payees getPayees() {
        return payees;
    }

    /**
     *
     * @param payees
     * The payees
     */
    public void setPayees(Payees payees) {
        this.payees = payees;
    }

}
