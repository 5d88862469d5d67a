/*
 * Holds the three identifiers of a payee as plain strings. Each is marked @Expose, so Gson maps it
 * to a JSON key with the same name as the field.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;

public class PayeeIdInfo
{
	@Expose
	private String payeeAcct;
	@Expose
	private String payeeAcctId;
	@Expose
	private String payeeListId;

	public String getPayeeAcct ()
	{
		return payeeAcct;
	}

	public void setPayeeAcct (String payeeAcct)
	{
		this.payeeAcct = payeeAcct;
	}

	public String getPayeeAcctId ()
	{
		return payeeAcctId;
	}

	public void setPayeeAcctId (String payeeAcctId)
	{
		this.payeeAcctId = payeeAcctId;
	}

	public String getPayeeListId ()
	{
		return payeeListId;
	}

	public void setPayeeListId (String payeeListId)
	{
		this.payeeListId = payeeListId;
	}

	@Override
	public String toString()
	{
		// Concatenates all three fields under the fixed label ClassPojo; null fields appear as the
		// text null.
		return "ClassPojo [payeeAcct = "+payeeAcct+", payeeAcctId = "+payeeAcctId+", payeeListId = "+payeeListId+"]";
	}
}
