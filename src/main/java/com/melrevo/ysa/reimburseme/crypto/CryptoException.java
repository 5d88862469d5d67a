/*
 * Checked exception that Crypto uses to wrap any underlying failure, keeping the original
 * exception as its cause.
 */
package com.melrevo.ysa.reimburseme.crypto;

    public class CryptoException extends Exception {
    private static final long serialVersionUID = -8072901350370097075L;

    public CryptoException() {
    }

    public CryptoException(String detailMessage) {
        super(detailMessage);
    }

    public CryptoException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

}
