/*
 * Read-only view of one payment: Gson fills amount, status, date and type, and the class adds a
 * random UUID, each exposed through a getter.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

/**
 * One entry of the "payments" array in Person.
 */
public class Payment {

    @Expose
    @SerializedName("amount")
    private Double amount;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("date")
    private Date date;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Generated per instance rather than parsed, so the same payment parsed twice gets two
     * different ids.
     */
    private final UUID paymentUUID = UUID.randomUUID();

    public UUID getPaymentUUID() {
        return paymentUUID;
    }

    public Double getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public Date getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
