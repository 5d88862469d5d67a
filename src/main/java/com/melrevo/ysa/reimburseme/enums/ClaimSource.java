/*
 * Claim origins, each with the short code that getSource returns: HP or C.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum ClaimSource {
    HEALTH_PLAN("HP"),
    DEBIT_CARD("C");

    private String claimSource;

    ClaimSource(String claimSource)
    {
        this.claimSource = claimSource;
    }

    public String getSource()
    {
        return this.claimSource;
    }
}
