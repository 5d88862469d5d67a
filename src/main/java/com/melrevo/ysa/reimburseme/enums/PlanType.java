/*
 * Plan type codes; Accounts resolves plan subtype strings to these with valueOf.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum PlanType 
{
	UMBHSA,
	HLTH,
	DPND,
	HSA,
	HSAIA;
}
