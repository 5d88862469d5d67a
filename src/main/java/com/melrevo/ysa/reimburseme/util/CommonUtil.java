/*
 * String and enum checks: nullValidationString is true only for non-null text that is not blank
 * after trimming, and isInEnum matches constant names exactly, with case sensitivity.
 */
package com.melrevo.ysa.reimburseme.util;

public class CommonUtil {
	
	private static String EMPTY_STRING = "";
	
	public static boolean nullValidationString(String value){
		if(value == null)
			return false;
		
		return !CommonUtil.EMPTY_STRING.equalsIgnoreCase(value.trim());
	}
	
	public static  <E extends Enum<E>> boolean isInEnum(String value, Class<E> enumClass) {
	  for (E e: enumClass.getEnumConstants()) if(e.name().equals(value)) { return true; }
	    return false;
	}

}
