/*
 * Converts between byte arrays and hex text, two characters per byte, using HEX to look up each
 * nibble.
 */
package com.melrevo.ysa.reimburseme.crypto;

/**
 * Turns bytes into upper-case hex text and back; toByte(toHex(bytes)) gives the same bytes.
 */
public class HexEncoder {

    private static final String HEX = "0123456789ABCDEF";

    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte b : buf) {
            // The mask drops sign extension: byte -1 shifted right is still -1, and -1 & 0x0f is
            // 15, so the result is "FF".
            result.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return result.toString();
    }

    /**
     * Reads two hex digits, in either case, per byte.
     */
    public static byte[] toByte(String hexString) {
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // An odd final digit is never read, and a non-hex pair makes parseInt throw
            // NumberFormatException.
            result[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
