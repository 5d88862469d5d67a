/*
 * Describes one bank account for direct deposit as a Gson-mapped object. Each exposed field starts
 * as an empty string, so an untouched field serializes as "" rather than being absent. Instances
 * are assembled through the nested Builder obtained from createBuilder(), which writes straight
 * into a single DirectDeposit and hands that same object back from build(). A random UUID tags
 * each instance for getDirectDepositUUID() and toString(); it carries no @Expose annotation.
 */
package com.melrevo.ysa.reimburseme.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class DirectDeposit {

    @Expose
    @SerializedName(value = "institutionName")
    private String institutionName = "";

    private final UUID directDepositUUID = UUID.randomUUID();

    @Expose
    @SerializedName(value = "accountType")
    private String accountType = "";

    @Expose
    @SerializedName(value = "routingNumber")
    private String routingNumber = "";

    @Expose
    @SerializedName(value = "accountNumber")
    private String accountNumber = "";

    @Expose
    @SerializedName(value = "recActnCd")
    private String recActnCd = "";

    @Expose
    @SerializedName(value = "badAddrIndCd")
    private String badAddrIndCd = "";

    /**
     * Fills one pre-created DirectDeposit. Each setter returns the builder for chaining and
     * overwrites the field, including with null, which replaces the empty-string default.
     */
    public static class Builder {

        private final DirectDeposit obj = new DirectDeposit();

        private Builder() {
            // Prevents instantiation of builder outside of #createBuilder()
        }

        /**
         * Returns the same instance every time, so setters called on the builder after build()
         * still change the object already handed out.
         */
        public DirectDeposit build() {
            return obj;
        }

        public Builder institutionName(String institutionName) {
            obj.institutionName = institutionName;
            return this;
        }

        public Builder accountType(String accountType) {
            obj.accountType = accountType;
            return this;
        }

        public Builder routingNumber(String routingNumber) {
            obj.routingNumber = routingNumber;
            return this;
        }

        public Builder accountNumber(String accountNumber) {
            obj.accountNumber = accountNumber;
            return this;
        }

        public Builder recActnCd(String recActnCd) {
            obj.recActnCd = recActnCd;
            return this;
        }

        public Builder badAddrIndCd(String badAddrIndCd) {
            obj.badAddrIndCd = badAddrIndCd;
            return this;
        }
    }

    @Override
    public String toString() {
        // Starts with "UUID = " and the UUID, directly followed by the institution name, then the
        // other fields joined by ", ". A null field prints as "null".
        String returnString;
        String uuidString = "UUID = " + directDepositUUID.toString();
        String institutionNameString = "institutionName = " + institutionName;
        String accountTypeString = "accountType = " + accountType;
        String routingNumberString = "routingNumber = " + routingNumber;
        String accountNumberString = "accountNumber= " + accountNumber;
        String recActnCdString = "recActnCd= " + recActnCd;
        String badAddrIndCdString = "badAddrIndCd= " + badAddrIndCd;

        returnString = uuidString +
                institutionNameString + ", " +
                accountTypeString + ", " +
                routingNumberString + ", " +
                accountNumberString + ", " +
                recActnCdString + ", " +
                badAddrIndCdString;

        return returnString;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public UUID getDirectDepositUUID() {
        return directDepositUUID;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getRoutingNumber() {
        return routingNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getRecActnCd() {
        return recActnCd;
    }

    public String getBadAddrIndCd() {
        return badAddrIndCd;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setRoutingNumber(String routingNumber) {
        this.routingNumber = routingNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setRecActnCd(String recActnCd) {
        this.recActnCd = recActnCd;
    }

    public void setBadAddrIndCd(String badAddrIndCd) {
        this.badAddrIndCd = badAddrIndCd;
    }
}
