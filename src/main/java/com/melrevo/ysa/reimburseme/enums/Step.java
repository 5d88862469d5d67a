/*
 * Stages named from CLAIM_ENTER to FINISH_CLAIM; ordinals follow this declaration order.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum Step {
    CLAIM_ENTER,
    VALIDATION_SELECTOR,
    SEND_DOCUMENTS,
    REVIEW_CLAIM,
    PROVIDER_REVIEW_CLAIM,
    FINISH_CLAIM;
}
