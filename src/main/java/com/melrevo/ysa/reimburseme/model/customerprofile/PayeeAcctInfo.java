/*
 * Describes one payee account: its identifiers, nickname, default pay-from account, electronic
 * capability, earliest due date and payment counts. Each field maps through Gson to a JSON key of
 * the same name, and the class only stores and returns values. The capability flag and the due
 * date are plain strings, so any parsing is left to callers. The counts are Integer and can be
 * null.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayeeAcctInfo implements Serializable {

    /**
     * The id and the account value are separate strings, and nothing here checks them or links
     * them.
     */
    @SerializedName("payeeAcctId")
    @Expose
    private String payeeAcctId;
    @SerializedName("payeeAcct")
    @Expose
    private String payeeAcct;
    @SerializedName("payeeAcctNickname")
    @Expose
    private String payeeAcctNickname;
    /**
     * This nested object stays null unless the JSON or the setter supplies it.
     */
    @SerializedName("defaultPayFromAcct")
    @Expose
    private DefaultPayFromAcct defaultPayFromAcct;
    /**
     * It is a String rather than a boolean, so whatever text the JSON carries is stored as is, and
     * callers must compare that text themselves.
     */
    @SerializedName("electronicCapable")
    @Expose
    private String electronicCapable;
    /**
     * It is kept as text, and no date format is enforced here.
     */
    @SerializedName("earliestDueDate")
    @Expose
    private String earliestDueDate;
    /**
     * A null here means the JSON gave no value, which is different from 0, and unboxing a null
     * Integer throws NullPointerException.
     */
    @SerializedName("pmtLeadDays")
    @Expose
    private Integer pmtLeadDays;
    /**
     * It follows the same null rule as pmtLeadDays.
     */
    @SerializedName("pendingPmts")
    @Expose
    private Integer pendingPmts;
    /**
     * It follows the same null rule as pmtLeadDays.
     */
    @SerializedName("activeRecPmts")
    @Expose
    private Integer activeRecPmts;

    /**
     *
     * @return
     * The payeeAcct
     */
    public String getPayeeAcct() {
        return payeeAcct;
    }

    /**
     *
     * @param payeeAcct
     * The payeeAcct
     */
    public void setPayeeAcct(String payeeAcct) {
        this.payeeAcct = payeeAcct;
    }

    /**
     *
     * @return
     * The payeeAcctId
     */
    public String getPayeeAcctId() {
        return payeeAcctId;
    }

    /**
     *
     * @param payeeAcctId
     * The payeeAcctId
     */
    public void setPayeeAcctId(String payeeAcctId) {
        this.payeeAcctId = payeeAcctId;
    }

    /**
     *
     * @return
     * The payeeAcctNickname
     */
    public String getPayeeAcctNickname() {
        return payeeAcctNickname;
    }

    /**
     *
     * @param payeeAcctNickname
     * The payeeAcctNickname
     */
    public void setPayeeAcctNickname(String payeeAcctNickname) {
        this.payeeAcctNickname = payeeAcctNickname;
    }

    /**
     *
     * @return
     * The defaultPayFromAcct
     */
    public DefaultPayFromAcct getDefaultPayFromAcct() {
        return defaultPayFromAcct;
    }

    /**
     *
     * @param defaultPayFromAcct
     * The defaultPayFromAcct
     */
    public void setDefaultPayFromAcct(DefaultPayFromAcct defaultPayFromAcct) {
        this.defaultPayFromAcct = defaultPayFromAcct;
    }

    /**
     * @return The electronicCapable
     */
    public String getElectronicCapable() {
        return electronicCapable;
    }

    /**
     * @param electronicCapable The electronicCapable
     */
    public void setElectronicCapable(String electronicCapable) {
        this.electronicCapable = electronicCapable;
    }

    /**
     *
     * @return
     * The earliestDueDate
     */
    public String getEarliestDueDate() {
        return earliestDueDate;
    }

    /**
     *
     * @param earliestDueDate
     * The earliestDueDate
     */
    public void setEarliestDueDate(String earliestDueDate) {
        this.earliestDueDate = earliestDueDate;
    }

    /**
     * @return The pmtLeadDays
     */
    public Integer getPmtLeadDays() {
        return pmtLeadDays;
    }

    /**
     * @param pmtLeadDays The pmtLeadDays
     */
    public void setPmtLeadDays(Integer pmtLeadDays) {
        this.pmtLeadDays = pmtLeadDays;
    }

    /**
     *
     * @return
     * The pendingPmts
     */
    public Integer getPendingPmts() {
        return pendingPmts;
    }

    /**
     *
     * @param pendingPmts
     * The pendingPmts
     */
    public void setPendingPmts(Integer pendingPmts) {
        this.pendingPmts = pendingPmts;
    }

    /**
     *
     * @return
     * The activeRecPmts
     */
    public Integer getActiveRecPmts() {
        return activeRecPmts;
    }

    /**
     *
     * @param activeRecPmts
     * The activeRecPmts
     */
    public void setActiveRecPmts(Integer activeRecPmts) {
        this.activeRecPmts = activeRecPmts;
    }

}
