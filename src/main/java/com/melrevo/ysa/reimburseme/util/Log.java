/*
 * Wraps android.util.Log behind per-level static methods that print only when enabled. For each
 * level the shorter overloads fill in a null Throwable and a false debug flag, then funnel into
 * the four-argument form. That form asks isDebugOn and passes an android.util.Log level constant
 * to logMessage, which picks the matching platform call. With the global debug flag off, output
 * appears only from calls that pass true for debugVariable. wtf checks once, by reflection,
 * whether Log.wtf exists, and logs at ERROR when it does not.
 */
package com.melrevo.ysa.reimburseme.util;

public class Log {
	/**
	 * When true, every call logs whatever debugVariable says. When false, only callers passing
	 * true produce output, and mGlobalSuppress still overrides both.
	 */
	private static final boolean mGlobalDebug = false;
	/**
	 * This is a global suppress flag for logging. The Log class will not print anything
	 * if set to  true regardless of individual debug flags.
	 */
	private static final boolean mGlobalSuppress = false;
	/**
	 * The tag label printed for all log statements.
	 */
	public static final String TAG = "Debug Util"; 
	/**
	 * Caches the result of the canAssert method when called for the first time.
	 */
	private static Boolean mAssertable;
	
	/**
	 * Passes debugVariable false, so on its own this prints nothing while mGlobalDebug is false.
	 */
	public static void d(String classname, String message) {
		d(classname, message, false);
	}
	
	public static void d(String classname, String message, boolean debugVariable) {
		d(classname, message, null, debugVariable);
	}
	
	public static void d(String classname, String message, Throwable e) {
		d(classname, message, e, false);
	}
	
	public static void d(String classname, String message, Throwable e, boolean debugVariable) {
		if (isDebugOn(debugVariable)) {
			logMessage(android.util.Log.DEBUG, classname, message, e);
		}
	}
	
	public static void i(String classname, String message) {
		i(classname, message, false);
	}

	public static void i(String classname, String message, boolean debugVariable) {
		i(classname, message, null, debugVariable);
	}
	
	public static void i(String classname, String message, Throwable e) {
		i(classname, message, e, false);
	}
	
	public static void i(String classname, String message, Throwable e, boolean debugVariable) {
		if (isDebugOn(debugVariable)) {
			logMessage(android.util.Log.INFO, classname, message, e);
		}
	}
	
	public static void v(String classname, String message) {
		v(classname, message, false);
	}

	public static void v(String classname, String message, boolean debugVariable) {
		v(classname, message, null, debugVariable);
	}
	
	public static void v(String classname, String message, Throwable e) {
		v(classname, message, e, false);
	}
	
	public static void v(String classname, String message, Throwable e, boolean debugVariable) {
		if (isDebugOn(debugVariable)) {
			logMessage(android.util.Log.VERBOSE, classname, message, e);
		}
	}
	
	public static void e(String classname, String message) {
		e(classname, message, false);
	}
	
	public static void e(String classname, String message, boolean debugVariable) {
		e(classname, message, null, debugVariable);
	}
	
	public static void e(String classname, String message, Throwable e) {
		e(classname, message, e, false);
	}
	
	public static void e(String classname, String message, Throwable e, boolean debugVariable) {
		if (isDebugOn(debugVariable)) {
			logMessage(android.util.Log.ERROR, classname, message, e);
		}
	}
	
	public static void wtf(String classname, String message) {
		wtf(classname, message, false);
	}
	
	public static void wtf(String classname, String message, boolean debugVariable) {
		wtf(classname, message, null, debugVariable);
	}
	
	public static void wtf(String classname, Throwable e) {
		wtf(classname, e, false);
	}
	
	public static void wtf(String classname, Throwable e, boolean debugVariable) {
		wtf(classname, null, e, debugVariable);
	}
	
	public static void wtf(String classname, String message, Throwable e) {
		wtf(classname, message, e, false);
	}
	
	/**
	 * Both ASSERT and the ERROR fallback go through logMessage, so a null or blank classname
	 * becomes TAG either way.
	 */
	public static void wtf(String classname, String message, Throwable e, boolean debugVariable) {
		if (isDebugOn(debugVariable)) {
			if (canAssert()) {
				logMessage(android.util.Log.ASSERT, classname, message, e);
			} else {
				logMessage(android.util.Log.ERROR, classname, message, e);
			}
		}
	}
	
	public static void w(String classname, String message) {
		w(classname, message, false);
	}
	
	public static void w(String classname, String message, boolean debugVariable) {
		w(classname, message, null, debugVariable);
	}
	
	public static void w(String classname, Throwable e) {
		w(classname, e, false);
	}
	
	/**
	 * A null message here routes logMessage to the Throwable-only Log.w overload.
	 */
	public static void w(String classname, Throwable e, boolean debugVariable) {
		w(classname, null, e, debugVariable);
	}
	
	public static void w(String classname, String message, Throwable e) {
		w(classname, message, e, false);
	}
	
	public static void w(String classname, String message, Throwable e, boolean debugVariable) {
		if (isDebugOn(debugVariable)) {
			logMessage(android.util.Log.WARN, classname, message, e);
		}
	}
	
	private static void logMessage(int logLevel, String tag, String message, Throwable t) {
		// Null, empty or whitespace-only tags are replaced by TAG, so every printed line carries a
		// non-blank tag.
		if (tag == null || tag.trim().equals("")) {
			tag = TAG;
		}
		switch(logLevel) {
		case android.util.Log.VERBOSE: 
			if (t != null) {
				android.util.Log.v(tag, message, t);
			} else {
				android.util.Log.v(tag, message);
			}
			break;
		case android.util.Log.DEBUG:
			if (t != null) {
				android.util.Log.d(tag, message, t);   
			} else {
				android.util.Log.d(tag, message); 
			}
			break;
		case android.util.Log.INFO:
			if (t != null) {
				android.util.Log.i(tag, message, t);   
			} else {
				android.util.Log.i(tag, message); 
			}
			break;
		case android.util.Log.WARN:
			// Only WARN and ASSERT use a Throwable-only platform overload when the message is null
			// and a Throwable is given. The other levels pass the null message straight through.
			if ((message == null) && (t != null)) {
				android.util.Log.w(tag, t);  
			} else if (t != null){
				android.util.Log.w(tag, message, t); 
			} else {
				android.util.Log.w(tag, message);
			}
			break;
		case android.util.Log.ERROR:
			if (t != null) {
				android.util.Log.e(tag, message, t);    
			} else {
				android.util.Log.e(tag, message); 
			}
			break;
		case android.util.Log.ASSERT:
			if ((message == null) && (t != null)) {
				android.util.Log.wtf(tag, t);  
			} else if (t != null){
				android.util.Log.wtf(tag, message, t);   
			} else {
				android.util.Log.wtf(tag, message);
			}
			break;
		// Any unknown level, for example 99, is logged as VERBOSE. The recursion ends at once
		// because VERBOSE is a handled case.
		default:
			logMessage(android.util.Log.VERBOSE, tag, message, t);
			break;
		}
	}
	
	/**
	 * Looks up Log.wtf(String, String, Throwable) on the first call and caches the outcome in
	 * mAssertable. NoSuchMethodException stores false, which makes wtf log at ERROR instead.
	 */
	private static boolean canAssert() {
		if (mAssertable == null) {
			try {
				android.util.Log.class.getMethod("wtf", new Class[]{String.class, String.class, Throwable.class});
				mAssertable = true;
			} catch (NoSuchMethodException e) {
				mAssertable = false;
			}
		}
		return mAssertable;
	}
	
	public static String getStackTraceString(Throwable t) {
		return android.util.Log.getStackTraceString(t);
	}

	/**
	 * Output needs at least one of the two debug flags true and mGlobalSuppress false. For
	 * example, debugVariable true gives true here while suppress stays false.
	 */
	public static boolean isDebugOn(boolean debugVariable) {
		return ((mGlobalDebug || debugVariable) && !mGlobalSuppress);
	}
	
}
