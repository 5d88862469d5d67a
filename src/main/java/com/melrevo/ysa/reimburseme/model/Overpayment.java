/*
 * Holds a total amount, a code and a list of OverpaymentDetails entries, which Gson maps from the
 * JSON keys totOpmtAt, suppressRcvyCd and opmtPlanData.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Overpayment {

    @Expose
    @SerializedName("totOpmtAt")
    private Double totOpmtAt;

    /**
     * The JSON key suppressRcvyCd is spelled differently from the field and its accessors, and
     * only the annotation value decides what Gson reads and writes.
     */
    @Expose
    @SerializedName("suppressRcvyCd")
    private String supressRcvCd;

    @Expose
    @SerializedName("opmtPlanData")
    private List<OverpaymentDetails> overpaymentList;

    public Double getTotOpmtAt() {
        return totOpmtAt;
    }

    public void setTotOpmtAt (Double totOpmtAt) {
        this.totOpmtAt = totOpmtAt;
    }

    public List<OverpaymentDetails> getOverpaymentList() {
        return overpaymentList;
    }

    public void setOverpaymentList(List<OverpaymentDetails> overpaymentList ) {
        this.overpaymentList = overpaymentList;
    }

    public String getSupressRcvCd() {
        return supressRcvCd;
    }

    public void setSupressRcvCd( String supressRcvCd ) {
        this.supressRcvCd = supressRcvCd;
    }
}
