/*
 * A Serializable holder for a list of AcctFunction entries, which Gson reads and writes under the
 * JSON key acctFunction.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcctFunctions implements Serializable
{

    /**
     * The field starts as an empty list, so a new object returns an empty list rather than null.
     * setAcctFunction can still replace it with null.
     */
    @SerializedName("acctFunction")
    @Expose
    private List<AcctFunction> acctFunction = new ArrayList<AcctFunction>();

    /**
     * @return The acctFunction
     */
    public List<AcctFunction> getAcctFunction()
    {
        return acctFunction;
    }

    /**
     * @param acctFunction The acctFunction
     */
    public void setAcctFunction(List<AcctFunction> acctFunction)
    {
        this.acctFunction = acctFunction;
    }

}
