/*
 * Input filter that reshapes what is typed into a text field into the dashed ##-##-#### pattern of
 * DateUtil.formatAsYouTypeDate. Each call sorts the edit into a state, reformats the text the edit
 * would produce, and returns only the slice that replaces the edited range; returning null keeps
 * the proposed text unchanged.
 */
package com.melrevo.ysa.reimburseme.util;

import android.text.InputFilter;
import android.text.Spanned;

public class DateDigitsInputFilter implements InputFilter {
    private static final int STATE_REMOVE_LAST = 0;
    private static final int STATE_APPEND = 1;
    private static final int STATE_MODIFY_DIGITS = 2;
    private static final int STATE_OTHER = 3;
	private int mState;
	@Override
	public CharSequence filter(CharSequence source, 
			int start, 
			int end, 
			Spanned dest, 
			int dstart, 
			int dend) {
		int sourceLength = source.length();
		int destinationLength = dest.length();
		// An edit that starts at the end of the text is an append, and a non-empty source that
		// stops before the end is a change in the middle. Every other case, deletions included,
		// ends up returning null.
		if (sourceLength > 0 && destinationLength == dstart) {
			mState = STATE_APPEND;
		} else if (sourceLength > 0 && start == 0 && end == 0 && destinationLength == dend) {
			mState = STATE_REMOVE_LAST;
		} else if (sourceLength > 0 && destinationLength != dend) {
			mState = STATE_MODIFY_DIGITS;
		} else {
			mState = STATE_OTHER;
		}
		
		if (mState == STATE_APPEND) {
			// With dest "1" and source "2" this formats to "12-", and the substring from dstart 1
			// returns "2-", so the dash appears as soon as two digits are in.
			String formattedsource = DateUtil.formatAsYouTypeDate(dest.toString() + source.toString()); 
			if (formattedsource.length() <= dstart) {
                return null;
            } else {
                return formattedsource.substring(dstart, formattedsource.length());
            }
		} else if (mState == STATE_MODIFY_DIGITS) {
			String destinationStr = dest.toString().substring(0, dstart) + source.toString() + dest.toString().substring(dend, destinationLength);
			String formattedDestinationStr  = DateUtil.formatAsYouTypeDate(destinationStr);
			// The slice reaches one character past dend, or two when formatting lengthened the
			// text and a dash sits at the shifted position, so an inserted separator comes along
			// with the digit.
			int newLengthToAdd = 1;
			if (formattedDestinationStr.length() > destinationStr.length()) {
				int charIndex = dend + (formattedDestinationStr.length() - destinationStr.length());
				if (charIndex < formattedDestinationStr.length() && Character.toString(formattedDestinationStr.charAt(charIndex)).equals("-")) {
					newLengthToAdd++;
				}
			}
			if (destinationStr.length() <= DateUtil.MAX_LENGTH && 
               (dend + newLengthToAdd) > dstart &&
					formattedDestinationStr.length() >= dstart &&
					formattedDestinationStr.length() >= dend + newLengthToAdd) {
				return formattedDestinationStr.substring(dstart, dend + newLengthToAdd);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
}
