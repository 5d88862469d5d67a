/*
 * Holds one reimbursement choice as a Serializable bean: an amount, a date, a free-text info
 * string, the source account name and the destination account's name, type, number and bank
 * number. Callers fill it through the setters and read it back through the getters, and no field
 * is checked or defaulted, so each starts as null. printvals writes most fields to standard output
 * for inspection.
 */
package com.melrevo.ysa.reimburseme.model;

import java.io.Serializable;
import java.util.Date;

public class GetReimbursedSelectInfo implements Serializable {

    /**
     * Boxed Double, so an unset amount stays null rather than 0.0, and printvals then prints the
     * text null.
     */
    private Double amount;

    /**
     * The getter and setter pass the same mutable Date reference, so a caller changing that Date
     * changes this object too.
     */
    private Date reimDate;

    private String info;

    private String fromAccountName;

    private String toAccountName;

    private String toAccountType;

    private String toAccountNumber;

    private String toAccountBankNumber;

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Date getReimDate() {
        return reimDate;
    }

    public void setReimDate(Date reimDate) {
        this.reimDate = reimDate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFromAccountName() {
        return fromAccountName;
    }

    public void setFromAccountName (String fromAccountName) {
        this.fromAccountName = fromAccountName;
    }

    public String getToAccountName() {
        return toAccountName;
    }

    public void setToAccountName(String toAccountName) {
        this.toAccountName = toAccountName;
    }

    public String getToAccountType() {
        return toAccountType;
    }

    public void setToAccountType(String toAccountType) {
        this.toAccountType = toAccountType;
    }

    public String getToAccountNumber() {
        return toAccountNumber;
    }

    public void setToAccountNumber(String toAccountNumber) {
        this.toAccountNumber = toAccountNumber;
    }

    public void setToAccountBankNumber(String toAccountBankNumber) {
        this.toAccountBankNumber = toAccountBankNumber;
    }

    public String getToAccountBankNumber() {
        return toAccountBankNumber;
    }


    /**
     * Prints seven fields, one per line, in this fixed order; info is not printed, and null values
     * appear as null.
     */
    public void printvals (){
        System.out.println(amount);
        System.out.println (toAccountBankNumber);
        System.out.println (toAccountName);
        System.out.println(toAccountNumber);
        System.out.println(toAccountType);
        System.out.println(reimDate);
        System.out.println(fromAccountName);

    }
}
