package com.melrevo.ysa.reimburseme.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date utility class. Provides date-related services such as date formatting and validation 
 */
public class DateUtil {

	/**
	 * Equals the length of FORMAT; the formatted text never grows past it.
	 */
	public static final int MAX_LENGTH = 10;
	public static final String FORMAT = "##-##-####";

	/**
	 * Keeps digits in # slots and dashes in - slots, inserts a dash before a digit that lands on a
	 * - slot, and drops other characters. Example: "12345678" gives "12-34-5678".
	 */
	public static String formatAsYouTypeDate(String unformattedInputText) {
		StringBuffer formattedDateStringBuffer = new StringBuffer(); 
		// number of dashes inserted so far, shifting input positions against FORMAT
		int offset = 0;
		for(int unformattedTextIndex = 0; unformattedTextIndex <  unformattedInputText.length(); unformattedTextIndex++) {
			// Stops once the output would pass MAX_LENGTH, so extra digits are dropped.
			if (unformattedTextIndex + offset >= MAX_LENGTH) {
				break;
			}
			if(Character.toString(FORMAT.charAt(unformattedTextIndex + offset)).equals("#") &&
					Character.isDigit(unformattedInputText.charAt(unformattedTextIndex))) {
				formattedDateStringBuffer.append(unformattedInputText.charAt(unformattedTextIndex));
				// When the last input digit fills the slot before a dash, the dash is appended at
				// once: "1234" gives "12-34-".
				if (unformattedTextIndex == unformattedInputText.length() - 1) {
					if (unformattedTextIndex + offset + 1 < MAX_LENGTH) {
						if (Character.isDigit(unformattedInputText.charAt(unformattedTextIndex)) && 
                           Character.toString(FORMAT.charAt(unformattedTextIndex + offset + 1))
								      .equals("-")) {
							formattedDateStringBuffer.append("-");
							offset++;
						}
					}
				}
			} else if (Character.toString(FORMAT.charAt(unformattedTextIndex + offset))
                         .equals("-")) {
				if (Character.toString(unformattedInputText.charAt(unformattedTextIndex)).equals("-")) {
					formattedDateStringBuffer.append(unformattedInputText.charAt(unformattedTextIndex));
				} else {
					if (Character.isDigit(unformattedInputText.charAt(unformattedTextIndex))) {
						formattedDateStringBuffer.append("-");
						formattedDateStringBuffer.append(unformattedInputText.charAt(unformattedTextIndex));
						offset++;
					}
				}
			}
		}
		return formattedDateStringBuffer.toString();
	}
	
	/**
	 * Expects MM-DD-YYYY; parts after the third are ignored.
	 */
	public static Date createDate(String edittextInputString) throws IllegalArgumentException {
		int month = -1;
		int day = -1;
		int year = -1;
		
		try {
			String[] dateParts = edittextInputString.split("-");
			year = Integer.parseInt(dateParts[2]);
			month = Integer.parseInt(dateParts[0]);
			day = Integer.parseInt(dateParts[1]);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Date creation exception. Values: Year=" + 
					year + " Month=" + 
					month + " Day=" + 
					day + " " +
					e.getMessage());
		}
		
		return createDate(year, month, day);
	}
	
	/**
	 * Creates a date object based on year, month and day parameters.
	 * @param year must be greater than or equal to 1.
	 * @param month must be an integer value between 1 and 12 inclusive.
	 * @param day must be an integer value between 1 and 31 inclusive.
	 * @return a date object initialized to the specified parameters
	 * @throws IllegalArgumentException if year is less than 1, or if month 
	 * is not an integer value between 1 and 12, or if day is not an integer value between 1 and 31 inclusive.
	 */
	public static Date createDate(int year, 
                                int month, 
                                int day) throws IllegalArgumentException {
		if (year < 1) {
			throw new IllegalArgumentException("Illegal argument. Year must be >= 1." +
					" Values: Year=" + year + 
					" Month=" + month + 
					" Day=" + day);
		}
		if (month < 1 || month > 12) {
			throw new IllegalArgumentException("Illegal argument. Month must be between 1 and 12." +
					" Values: Year=" + year + 
					" Month=" + month + 
					" Day=" + day);
		}
		if (day < 1 || day > 31) {
			throw new IllegalArgumentException("Illegal argument. Day must be between 1 and 31." +
					" Values: Year=" + year + 
					" Month=" + month + 
					" Day=" + day);
		}
		if ((year < 1) || (month < 1 || month > 12) || (day < 1 || day > 31)) {
			throw new IllegalArgumentException("Illegal arguments, year must be >= 1, month must be an integer " +
							"1-12, date must be an integer 1-31," +
                            " year = " + year + 
                            ", month = " + month + 
                            ", day = " + day);
		}
		Calendar calendar = Calendar.getInstance();
		// Clearing zeroes the time fields, so the result is local midnight rather than the current
		// time of day.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// Calendar months are zero-based.
		calendar.set(Calendar.MONTH, month - 1);
		// The calendar is lenient by default, so a day past the month's end rolls over: 2023, 2,
		// 31 becomes March 3.
		calendar.set(Calendar.DAY_OF_MONTH, day);
		
		try {
			return new Date(calendar.getTimeInMillis());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Date creation exception. Values: Year=" + 
													year + 
													" Month=" + 
													month + 
													" Day=" + 
													day + " " +
													e.getMessage());
		}
	}
	
	/**
	 * Converts a Date object to a string formatted in the following format: MM-DD-YYYY.
	 * @param date the date to be formatted.
	 * @return a formatted date string in the following format: MM-DD-YYYY.
	 */
	public static String formatAsDate(Date date) {
		// Uses the default time zone and locale.
		return formatDate(date, new SimpleDateFormat("MM-dd-yyyy"));
	}
	
	/**
	 * Converts a Date object to a String formatted in the following format: yyyyMMdd
	 * @param date the Date object to be formatted.
	 * @return a String formatted in the UMB specification: yyyyMMdd.
	 */
	public static String formatAsUMBDate(Date date) {
		return formatDate(date, new SimpleDateFormat("yyyyMMdd"));
	}
	
	/**
	 * Formats a Date object according to the specified DateFormat object.
	 * @param date the Date object to be formatted
	 * @param format the specified DateFormat object
	 * @return a string formatted according to the DateFormat object, or an empty string if date is null.
	 */
	public static String formatDate(Date date, DateFormat format) {
		String userFormattedDate;
		if (date == null) {
			userFormattedDate = "";
		} else {
			userFormattedDate = format.format(date);
		}
		return userFormattedDate;
	}
    
    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String getformattedDate(String format){
        DateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
        
    }
    
    public static Date getCurrentDate() {
	  return new Date(Calendar.getInstance().getTimeInMillis());        
    }
	
	
}
