package com.melrevo.ysa.reimburseme.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for automatically retrieving error message for error message ids
 */
public class EditCollectionUtil {
	
	/**
	 * Maps message ids to String.format templates. It is filled once in the static block and is
	 * read-only afterwards.
	 */
	private static final Map<String, String> editCollection;
	
	/**
	 * Gets the string associated with the specified key in the class map.
	 * @param key a key to be used to retrieve edit text from the class' map
	 * @return a String associated with the specified key or an empty string if the key does not appear in the map.
	 */
	public static String getEditText(String key) {
		// A null or unknown key yields "" rather than null.
		if (editCollection.containsKey(key)) {
			return editCollection.get(key);
		}
		return "";
	}
	
	/**
	 * Builds the internal map of error message ids to message texts.
	 * @return an unmodifiable map with the edit messages.
	 */
	private static Map<String, String> initializeMap() {
		
		Map<String,String> map = new HashMap<String, String>();
        // Each %s needs one format argument. "0400" takes three, while "0900", "0950", "1100",
        // "1200", "1500" and "0160" take none.
        map.put("0100", "A %s must be entered.");
        map.put("0125", "An %s must be entered.");
        map.put("0150", "A %s must be entered or selected from the list.");
        map.put("0200", "A %s must be selected.");
        map.put("0225", "An %s must be selected.");
        map.put("0250", "A valid %s must be selected from the list.");
        map.put("0300", "%s must be dated today or prior to today.");
        map.put("0400", "%s must be dated the same as %s or prior to %s.");
        map.put("0500", "%s must be in a valid format. For instance: %s.");
        map.put("0600", "The %s entered must be greater than zero.");
        map.put("0700", "%s must be greater than %s.");
        map.put("0800", "%s must be less than %s.");
        map.put("0900", "Account Number do not match. Try Again.");
        map.put("0950", "Account Numbers do not match. Try again.");
        map.put("1000", "%s is invalid. Try Again.");
        map.put("1100", "All fields must be entered.");
        map.put("1200", "All fields must be corrected.");
        map.put("1400", "%s must be entered.");
        map.put("1500", "Insufficient funds. Enter a lower amount.");
        map.put("0160", "The special character you entered is not allowed.");
		// Because of the wrapper, a put on the returned map throws UnsupportedOperationException.
		return Collections.unmodifiableMap(map);
	}
	
	static {
		editCollection = initializeMap();
	}
}
