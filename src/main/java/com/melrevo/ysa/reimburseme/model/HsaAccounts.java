/*
 * Models a set of HSA balances that Gson reads from or writes to JSON, with each @SerializedName
 * fixing the JSON key for its field. The constructor fills only the available and ytd contribution
 * balances. The other Double balances stay null and hsaAvailable stays false until their setters
 * run or Gson fills them. Each instance also carries a random UUID that belongs to the object, not
 * to the JSON data.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class HsaAccounts  {

    @Expose
    @SerializedName("hsaAvailable")
    private boolean hsaAvailable;

    /**
     * The JSON key availableBal differs from the field name, so renaming the field or its
     * accessors leaves the JSON format unchanged.
     */
    @Expose
    @SerializedName("availableBal")
    private Double availableBalance;

    @Expose
    @SerializedName("depositAccountBal")
    private Double depositAccountBal;

    @Expose
    @SerializedName("moneyMarketBal")
    private Double moneyMarketBal;

    @Expose
    @SerializedName("investmentAccountBal")
    private Double investmentAccountBal;

    @Expose
    @SerializedName("goalBal")
    private Double goalBal;

    @Expose
    @SerializedName("ytdContributionBal")
    private Double ytdContributionBal;

    private final  UUID hsaAccountsUUID = UUID.randomUUID();

    /**
     * Both arguments are stored as given, null included, and no other field is set here.
     */
    public HsaAccounts(Double availableBalance, Double ytdContributionBal) {
        this.availableBalance = availableBalance;
        this.ytdContributionBal = ytdContributionBal;
    }

    public boolean getHsaAvailable (){
        return hsaAvailable;
    }

    public void setHsaAvailable (boolean hsaAvailable){
        this.hsaAvailable = hsaAvailable;
    }

    public Double getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance (Double availableBalance) { this.availableBalance = availableBalance; }

    public Double getDepositAccountBal() {
        return depositAccountBal;
    }

    public void setDepositAccountBal(Double depositAccountBal) {
        this.depositAccountBal = depositAccountBal;
    }

    public Double getMoneyMarketBal() {
        return moneyMarketBal;
    }

    public void setMoneyMarketBal(Double moneyMarketBal) {
        this.moneyMarketBal = moneyMarketBal;
    }

    public Double getInvestmentAccountBal() {
        return investmentAccountBal;
    }

    public void setInvestmentAccountBal(Double investmentAccountBal) {
        this.investmentAccountBal = investmentAccountBal;
    }

    public Double getGoalBal() {
        return goalBal;
    }

    public UUID getHsaAccountsUUID () {
        return hsaAccountsUUID;
    }

    public void setGoalBal(Double goalBal) {
        this.goalBal = goalBal;
    }

    public Double getYtdContributionBal() {
        return ytdContributionBal;
    }
    public void setYtdContributionBal (Double ytdContributionBal) {
        this.ytdContributionBal = ytdContributionBal;

    }
}
