/*
 * Carries three account limits, for contribution, reimbursement and bill pay, as Integer fields
 * that Gson maps to JSON keys of the same names. Because the fields are boxed, a limit the JSON
 * leaves out stays null, which is different from a limit of zero. The class only stores and
 * returns the values and does not check them.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AcctLimits implements Serializable
{

    /**
     * This is null until a setter or deserialization fills it, so a caller that unboxes it to int
     * must check for null first.
     */
    @SerializedName("contributionLimit")
    @Expose
    private Integer contributionLimit;
    /**
     * It follows the same null rule as contributionLimit.
     */
    @SerializedName("reimbursementLimit")
    @Expose
    private Integer reimbursementLimit;
    /**
     * It follows the same null rule as contributionLimit.
     */
    @SerializedName("billPayLimit")
    @Expose
    private Integer billPayLimit;

    /**
     *
     * @return
     * The contributionLimit
     */
    public Integer getContributionLimit() {
        return contributionLimit;
    }

    /**
     *
     * @param contributionLimit
     * The contributionLimit
     */
    public void setContributionLimit(Integer contributionLimit) {
        this.contributionLimit = contributionLimit;
    }

    /**
     *
     * @return
     * The reimbursementLimit
     */
    public Integer getReimbursementLimit() {
        return reimbursementLimit;
    }

    /**
     *
     * @param reimbursementLimit
     * The reimbursementLimit
     */
    public void setReimbursementLimit(Integer reimbursementLimit) {
        this.reimbursementLimit = reimbursementLimit;
    }

    /**
     *
     * @return
     * The billPayLimit
     */
    public Integer getBillPayLimit() {
        return billPayLimit;
    }

    /**
     *
     * @param billPayLimit
     * The billPayLimit
     */
    public void setBillPayLimit(Integer billPayLimit) {
        this.billPayLimit = billPayLimit;
    }

}
