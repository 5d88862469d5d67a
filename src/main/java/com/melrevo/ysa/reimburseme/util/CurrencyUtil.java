/*
 * Formats amounts as US-dollar strings, and strips symbols and commas so that formatted text can
 * be parsed back. Each formatAsCurrency overload ends in the Double version.
 */
package com.melrevo.ysa.reimburseme.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtil {

    public static String formatAsCurrency(BigDecimal amount) {
        return formatAsCurrency(amount.doubleValue());
    }

    public static String formatAsCurrency(Double amount) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
        // Puts a minus sign before the symbol for negatives, so -1234.5 formats as "-$1,234.50"
        // whatever negative form the locale pattern has.
        formatter.setNegativePrefix("-" + getUSCurrencySymbol());
        formatter.setNegativeSuffix("");
        return formatter.format(amount);
    }

    public static String formatAsCurrency(String amount) {
        return formatAsCurrency(Double.valueOf(formatCurrencyForParse(amount)));
    }

    public static String formatCurrencyForParse(String value) {
        // Removes grouping commas, the US symbol and the device locale's symbol, so "$1,234.50"
        // becomes "1234.50".
        return value.replaceAll(",", "").replace(getUSCurrencySymbol(), "").replace(getDefaultCurrencySymbol(), "");
    }

	public static String getDefaultCurrencySymbol() {
		DecimalFormat decFormat = (DecimalFormat) NumberFormat
				.getCurrencyInstance();
		return decFormat.getCurrency().getSymbol();
	}

	public static String getUSCurrencySymbol() {
		DecimalFormat decFormat = (DecimalFormat) NumberFormat
				.getCurrencyInstance(Locale.US);
		return decFormat.getCurrency().getSymbol();
	}
	
    public static String getDoubleAmount(Double amount)
    {
        // Always two decimals and no grouping, so 1234.5 gives "1234.50".
        DecimalFormat decFormat = new DecimalFormat("0.00");
        return decFormat.format(amount);
    }
}
