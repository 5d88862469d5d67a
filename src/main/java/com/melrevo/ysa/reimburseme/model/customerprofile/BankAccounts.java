/*
 * Groups a customer's bank accounts into two parts, the health savings accounts and the related
 * accounts, and Gson fills each part from its own JSON key. The object sits between
 * CustProfileInfo and the account lists, so a caller reaches the related accounts through
 * getBankAccounts().getRelatedAccounts().
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BankAccounts implements Serializable {

    /**
     * This is null when the JSON has no healthSavingsAccounts key, because nothing here creates a
     * default.
     */
    @SerializedName("healthSavingsAccounts")
    @Expose
    private HealthSavingsAccounts healthSavingsAccounts;
    /**
     * The list inside RelatedAccounts starts empty, but this reference has no initializer, so it
     * stays null until it is set.
     */
    @SerializedName("relatedAccounts")
    @Expose
    private RelatedAccounts relatedAccounts;

    /**
     * @return The healthSavingsAccounts
     */
    public HealthSavingsAccounts getHealthSavingsAccounts() {
        return healthSavingsAccounts;
    }

    /**
     * @param healthSavingsAccounts The healthSavingsAccounts
     */
    public void setHealthSavingsAccounts(HealthSavingsAccounts healthSavingsAccounts) {
        this.healthSavingsAccounts = healthSavingsAccounts;
    }

    /**
     * @return The relatedAccounts
     */
    public RelatedAccounts getRelatedAccounts() {
        return relatedAccounts;
    }

    /**
     * @param relatedAccounts The relatedAccounts
     */
    public void setRelatedAccounts(RelatedAccounts relatedAccounts) {
        this.relatedAccounts = relatedAccounts;
    }

}
