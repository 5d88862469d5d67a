/*
 * Holds the list of RelBankAcctInfo records under the JSON key relBankAcctInfo. get(index) and
 * size() pass straight to that list, so callers can walk the accounts without taking the list out.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RelatedAccounts implements Serializable
{

    @SerializedName("relBankAcctInfo")
    @Expose
    private List<RelBankAcctInfo> relBankAcctInfo = new ArrayList<RelBankAcctInfo>();

    /**
     * @return The relBankAcctInfo
     */
    public List<RelBankAcctInfo> getRelBankAcctInfo()
    {
        return relBankAcctInfo;
    }

    /**
     * @param relBankAcctInfo The relBankAcctInfo
     */
    public void setRelBankAcctInfo(List<RelBankAcctInfo> relBankAcctInfo)
    {
        this.relBankAcctInfo = relBankAcctInfo;
    }

    /*
    Retrieve account by index
     */
    public RelBankAcctInfo get(int index)
    {
        // Like List.get, this throws IndexOutOfBoundsException for any index outside 0 to
        // size()-1.
        return relBankAcctInfo.get(index);
    }

    /*
     Retrieve Related acct list size
     */
    public int size()
    {
        // Reads whichever list setRelBankAcctInfo stored last, so the count follows any list
        // swapped in there.
        return relBankAcctInfo.size();
    }

}
