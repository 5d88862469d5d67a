/*
 * Gson fills one list of Payee from the JSON array.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around the "payee" JSON array.
 */
public class Payees implements Serializable
{

    /**
     * The list starts empty, so a reply without the key gives an empty list, not null; getPayee
     * returns this same list, not a copy.
     */
    @SerializedName("payee")
    @Expose
    private List<Payee> payee = new ArrayList<Payee>();

    /**
     * @return The payee
     */
    public List<Payee> getPayee()
    {
        return payee;
    }

}
