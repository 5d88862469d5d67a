/*
 * Holds one entry of an Overpayment's opmtPlanData list: a description, a plan type, an amount, a
 * year code, an id and a begin date, each bound to its JSON key by @SerializedName. Getters and
 * setters store values as given, with no checks.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class OverpaymentDetails {

    @Expose
    @SerializedName("opmtPlanDesc")
    private String planDesc;

    @Expose
    @SerializedName("opmtSaaPlanType")
    private String saaPlanType;

    @Expose
    @SerializedName("opmtPlanAt")
    private Double planAmount;

    @Expose
    @SerializedName("opmtPlanYrCd")
    private String planYearCd;

    @Expose
    @SerializedName("opmtPlanId")
    private String planId;

    /**
     * Gson builds this Date from opmtPlanYYBegDt, so the date format it accepts depends on how the
     * parsing Gson instance is set up.
     */
    @Expose
    @SerializedName("opmtPlanYYBegDt")
    private Date planYYBegDate;

    private final UUID overpaymentUUID = UUID.randomUUID();

    public UUID getOverpaymentUUID () {
        return overpaymentUUID;
    }

    public String getPlanDesc() {
        return planDesc;
    }

    public void setPlanDesc (String planDesc) {
        this.planDesc = planDesc;
    }

    public String getSaaPlanType() {
        return saaPlanType;
    }

    public void setSaaPlanType (String saaPlanType) {
        this.saaPlanType = saaPlanType;
    }

    public Double getPlanAmount() {
        return planAmount;
    }

    public void setPlanAmount( Double planAmount ) {
        this.planAmount = planAmount;
    }

    public String getPlanYearCd() {
        return planYearCd;
    }

    public void setPlanYearCd( String planYearCd ) {
        this.planYearCd = planYearCd;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId( String planId ) {
        this.planId = planId;
    }

    public Date getPlanYYBegDate() {
        return planYYBegDate;
    }

    public void setPlanYYBegDate( Date planYYBegDate ) {
        this.planYYBegDate = planYYBegDate;
    }
}
