/*
 * Serializable holder for two strings, a payee and an HSA plan, which are set and read back
 * through plain accessors with no checks.
 */
package com.melrevo.ysa.reimburseme.model;

import java.io.Serializable;

public class PayBillSelected implements Serializable {

    private String payee;
    private String hsaPlan;

    public String getHsaPlan() {
        return hsaPlan;
    }

    public void setHsaPlan(String hsaPlan) {
        this.hsaPlan = hsaPlan;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }


}
