package com.melrevo.ysa.reimburseme.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardUtil {
    /**
     * Long numbers keep the last unmaskedDigits characters and replace the rest with 'X':
     * "1234567890" with 4 gives "XXXXXX7890". Numbers of length unmaskedDigits+1 or less use '*'
     * and show at most two characters: "12345" with 4 gives "***45", lengths 1 and 2 are fully
     * starred, and an empty number stays empty.
     */
    public static String maskNumber(String number, int unmaskedDigits) {

        if (number.length() <= unmaskedDigits+1){
            StringBuilder sb = new StringBuilder();
            if(number.length() == 1){
                sb.append("*");
            } else if (number.length() == 2){
                sb.append("**");
            } else if (number.length() > 2) {
                String firstPart = number.substring(0, number.length() - 2);
                String visibleDigits = number.substring(number.length() - 2, number.length());

                for (int i =0; i < firstPart.length(); i++) {
                    sb.append("*");
                }

                sb.append(visibleDigits);
            }
            return sb.toString();
        }

        String firstPart = number.substring(0, number.length() - unmaskedDigits);
        String visibleDigits = number.substring(number.length() - unmaskedDigits, number.length());

        StringBuilder sb = new StringBuilder();

        for (int i =0; i < firstPart.length(); i++){
            sb.append("X");
        }

        sb.append(visibleDigits);

        return sb.toString();
    }

    /**
     * Same rules as maskNumber, but the long-number branch also uses '*'.
     */
    public static String maskNumberWithStars(String number, int unmaskedDigits) {

        if (number.length() <= unmaskedDigits+1){
            StringBuilder sb = new StringBuilder();
            if(number.length() == 1){
                sb.append("*");
            } else if (number.length() == 2){
                sb.append("**");
            } else if (number.length() > 2) {
                String firstPart = number.substring(0, number.length() - 2);
                String visibleDigits = number.substring(number.length() - 2, number.length());

                for(int i =0; i<firstPart.length(); i++){
                    sb.append("*");
                }

                sb.append(visibleDigits);
            }
            return sb.toString();
        }

        String firstPart = number.substring(0, number.length() - unmaskedDigits);
        String visibleDigits = number.substring(number.length() - unmaskedDigits, number.length());

        StringBuilder sb = new StringBuilder();

        for(int i =0; i<firstPart.length(); i++){
            sb.append("*");
        }

        sb.append(visibleDigits);

        return sb.toString();
    }

    /**
     * Validate Routing Number against its check digit
     */
    public static boolean validateRoutingNumber(String routingNo){
        //Routing number should be exactly 9 digits long
        if(routingNo.length() != 9 || !routingNo.matches("[0-9]+")){
            return false;
        }

        //To be validated
        int actualCheckDigit = Integer.parseInt(routingNo.substring(routingNo.length() -1));

        //Steps to get a correct check digit
        //Sum = 7(d1+d4+d7) + 3(d2+d5+d8) + 9(d3+d6)
        //Take mod 10 of the above sum
        //final mod 10 result should match the expected checkdigit
        int sum =  7*(Integer.parseInt("" + routingNo.charAt(0)) + Integer.parseInt("" + routingNo.charAt(3)) + Integer.parseInt("" + routingNo.charAt(6))) +
                3*(Integer.parseInt("" + routingNo.charAt(1)) + Integer.parseInt("" + routingNo.charAt(4)) + Integer.parseInt("" + routingNo.charAt(7))) +
                9*(Integer.parseInt("" + routingNo.charAt(2)) + Integer.parseInt("" + routingNo.charAt(5))) ;

        // Example: for "123456780", 7*(1+4+7) + 3*(2+5+8) + 9*(3+6) = 210, and 210 % 10 = 0
        // matches the last digit.
        int expectedCheckDigit = sum % 10;
        return (expectedCheckDigit == actualCheckDigit);
    }

    /**
     * Only letters and digits, at most 17 characters. An empty or all-space value passes, because
     * hasSpecialCharacter treats it as having none.
     */
    public static boolean validateBankAccountNumber(String accNo){
        //Length of account number should be less than or equal to 17
        if(accNo.length() > 17 || hasSpecialCharacter(accNo)){
            return false;
        }

        return true;
    }

    /**
     * Returns true is string contains any characters other then alphabets and numerics
     */
    private static boolean hasSpecialCharacter(String input){
        // Null, empty and whitespace-only input count as having no special characters.
        if(input==null || input.trim().equals(""))
            return false;

        String expression = "^[a-zA-Z0-9]*$";

        CharSequence inputStr = input;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        // The pattern is anchored at both ends, so find() succeeds only when every character is a
        // letter or digit.
        if(matcher.find()){
            return false;
        }else{
            return true;
        }
    }
}
