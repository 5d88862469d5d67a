/*
 * Alert kinds; Accounts matches alert type strings to these names, case-sensitively.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum AlertTypes 
{
	claim,
	plan,
	INFO1,
	INFO2,
	INFO3,
	PEND6,
	PEND7,
	REQ7,
	NA;
}
