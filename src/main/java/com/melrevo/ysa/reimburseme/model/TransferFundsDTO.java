/*
 * Mutable holder with one getter and setter pair per entry: the amount, the institution name, the
 * account type, and the routing and account numbers.
 */
package com.melrevo.ysa.reimburseme.model;

/**
 * Holds what the user enters across the transfer-funds screens; kept in Person, not read from JSON.
 */
public class TransferFundsDTO {

    /**
     * Boxed, so null means no amount has been entered yet; unboxing it to double while null throws
     * NullPointerException.
     */
    private Double paymentAmount;
    private String institutionName;
    private String accountType;
    /**
     * Routing and account numbers are kept as strings, which keeps any leading zeros a numeric
     * type would drop.
     */
    private String routingNumber;
    private String accountNumber;

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
