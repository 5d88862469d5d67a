/*
 * Plain mutable holder, filled through setters while the user picks a payee and enters a payment,
 * and read back through getters. Because it is Serializable, the whole object can travel in an
 * Intent extra, so every field type must stay serializable.
 */
package com.melrevo.ysa.reimburseme.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One payee as picked for a bill payment: the payee, its account, the default pay-from account,
 * and the amount and due date entered on the form. Passed between screens as "selectedPayee".
 */
public class PayeeAcctViewSelectInfo implements Serializable {

    private String payeeName;
    private String payeeListId;
    /**
     * yyyyMMdd text as received.
     */
    private String earliestDueDate;
    private String payeeAccount;
    private String payeeAccountId;
    private String payeeAccountNickName;
    /**
     * bankId, accountId and accountType together describe the pay-from account, the same three
     * values DefaultPayFromAcct carries.
     */
    private String bankId;
    private String accountId;
    private String accountType;
    /**
     * Boxed Double, so it stays null until set.
     */
    private Double amount;
    /**
     * Stored as a Date, while earliestDueDate stays yyyyMMdd text, so comparing the two needs a
     * parse first.
     */
    private Date dueDate;
    private String memo;

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeListId() {
        return payeeListId;
    }

    public void setPayeeListId(String payeeListId) {
        this.payeeListId = payeeListId;
    }

    public String getEarliestDueDate() {
        return earliestDueDate;
    }

    /**
     * Takes the text unparsed; nothing here checks that it is in yyyyMMdd form.
     */
    public void setEarliestDueDate(String earliestDueDate) {
        this.earliestDueDate = earliestDueDate;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getPayeeAccountId() {
        return payeeAccountId;
    }

    public void setPayeeAccountId(String payeeAccountId) {
        this.payeeAccountId = payeeAccountId;
    }

    public String getPayeeAccountNickName() {
        return payeeAccountNickName;
    }

    public void setPayeeAccountNickName(String payeeAccountNickName) {
        this.payeeAccountNickName = payeeAccountNickName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Unboxing the result straight to double throws NullPointerException while no amount has been
     * set.
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * Accepts null, which clears an amount entered earlier.
     */
    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Date getDueDate() {
        return dueDate;
    }

    /**
     * Keeps the caller's Date reference, so later changes to that Date show up here too.
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getMemo() {
        return memo;
    }
}
