/*
 * Maps bank account types between display labels and one-letter codes, with static lookups in both
 * directions; SELECT is a placeholder that neither lookup returns.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum AccountTypes 
{
	SELECT("Select", "Select"),
	CHECKING("Checking", "C"),
	SAVINGS("Savings", "S"), 
	OTHER("Other", "O");
	
	private final String label;
	private final String code;
	
	AccountTypes(String label, String code)
	{
		this.label = label;
		this.code = code;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	/**
	 * Only the CHECKING, SAVINGS and OTHER codes match; "Select" or any unknown code gives null,
	 * and a null code throws NullPointerException.
	 */
	public static String getLabel(String code)
	{
		if (code.equals(AccountTypes.CHECKING.getCode()))
			return CHECKING.getLabel();
		else if (code.equals(AccountTypes.SAVINGS.getCode()))
			return SAVINGS.getLabel();
		else if (code.equals(AccountTypes.OTHER.getCode()))
			return OTHER.getLabel();
		
		return null;
	}
	
	/**
	 * Reverse of the code lookup: for example "Savings" gives "S", while "Select" gives null.
	 */
	public static String getCode(String label)
	{
		if (label.equals(AccountTypes.CHECKING.getLabel()))
			return CHECKING.getCode();
		else if (label.equals(AccountTypes.SAVINGS.getLabel()))
			return SAVINGS.getCode();
		else if (label.equals(AccountTypes.OTHER.getLabel()))
			return OTHER.getCode();
		
		return null;
	}
}
