/*
 * Sends Google Analytics screen-view and event hits for the app, but only when the working
 * environment from BenapiClient turns tracking on. Class loading reads that environment once, and
 * picks both the property id and the enabled flag from it. getTracker creates one Tracker per
 * TrackerName on first use and caches it in a static map that the worker threads share. Each
 * public call returns at once and does its work on a new thread, so hits have no guaranteed order.
 * dispatch pushes queued hits out, and stopSession calls it.
 */
package com.melrevo.ysa.reimburseme.util;

import android.app.Activity;

import com.melrevo.ysa.reimburseme.enums.Environment;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsUtil {

	/**
	 * Set once by the static block. Every public method checks it first, and while it is false
	 * getTracker returns null and nothing is sent.
	 */
	private static boolean mEnabled;

	// Logging overrides
	private static boolean mPageEnabled = true;
	/**
	 * Read together with mEnabled: page views also need mPageEnabled, and events also need
	 * mEventEnabled. Nothing in this class changes either flag.
	 */
	private static boolean mEventEnabled = true;

	// Private members
	private static final String GA_PROPERTY_ID = getGaPropertyId();
	/**
	 * TrackerName has one constant, so this map holds at most one Tracker. It is only touched
	 * inside the synchronized getTracker.
	 */
	private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	static {
		mEnabled = isTrackingEnabled();
	}

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * DV gives false and TU, QA1, QA2, QC and PU give true. Any other value, null included, falls
	 * through to false.
	 */
	private static boolean isTrackingEnabled() {
		if (BenapiClient.WORKING_ENVIRONMENT == Environment.DV) {
			return false;
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.TU) {
			return true;
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.QA1) {
			return true;
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.QA2) {
			return true;
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.QC) {
			return true;
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.PU) {
			return true;
		}

		return false;
	}

	/**
	 * DV, TU, QA1 and QA2 share one id, QC and PU each get their own, and any other environment
	 * gets an empty string.
	 */
	private static String getGaPropertyId() {
		if (BenapiClient.WORKING_ENVIRONMENT == Environment.DV) {
			return "UA-00000000-1";
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.TU) {
			return "UA-00000000-1";
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.QA1) {
			return "UA-00000000-1";
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.QA2) {
			return "UA-00000000-1";
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.QC) {
			return "UA-00000000-2";
		} else if (BenapiClient.WORKING_ENVIRONMENT == Environment.PU) {
			return "UA-00000000-3";
		}

		return "";
	}

	/**
	 * Synchronized because every worker thread calls it. Without the lock, two threads could both
	 * find the key missing and create two trackers.
	 */
	private synchronized static Tracker getTracker(Activity activity, TrackerName trackerId) {
		if (mEnabled) {
			if (!mTrackers.containsKey(trackerId)) {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplication());
				Tracker tracker = analytics.newTracker(GA_PROPERTY_ID);
				mTrackers.put(trackerId, tracker);
			}
			return mTrackers.get(trackerId);
		}
		return null;
	}

	public static void dispatch(final Activity mActivity) {
		if (mEnabled) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Any NullPointerException on this thread is swallowed, so a failed
						// dispatch produces no error.
						GoogleAnalytics.getInstance(mActivity.getBaseContext()).dispatchLocalHits();
					} catch (NullPointerException e) {
					}
				}
			}).start();
		}
	}

	public static void stopSession(Activity activity) {
		if (mEnabled) {
			dispatch(activity);
		}
	}

	public static void trackEvent(final Activity mActivity, final String mCategory,
			final String mAction, final String mLabel, final int mValue) {
		if (mEnabled && mEventEnabled) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Tracker t = getTracker(mActivity, TrackerName.APP_TRACKER);

						// Every event carries the client-id dimension and the fixed channel value
						// "Reimburse Me App", the same two dimensions that trackPageView sets.
						HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCustomDimension(ApplicationVariables.CLIENT_ID_DIMENSION_INDEX, ApplicationVariables.CLIENT_ID_VALUE).setCustomDimension(ApplicationVariables.WEB_CHANNEL_DIMENSION_INDEX, "Reimburse Me App");

						event.setCategory(mCategory);
						event.setAction(mAction);
						event.setLabel(mLabel);
						event.setValue(mValue);

						// The thread only starts when mEnabled is true, so t comes back non-null.
						// A NullPointerException while sending is caught, and the event is
						// dropped.
						t.send(event.build());
					} catch (NullPointerException e) {
					}
				}
			}).start();
		}
	}

	public static void trackPageView(final Activity mActivity, final String mPage) {
		if (mEnabled && mPageEnabled) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Tracker t = getTracker(mActivity, TrackerName.APP_TRACKER);

						// The screen name is set on the shared cached tracker, so later hits from
						// it keep this name until another page view replaces it.
						t.setScreenName(mPage);
						t.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(ApplicationVariables.CLIENT_ID_DIMENSION_INDEX, ApplicationVariables.CLIENT_ID_VALUE).setCustomDimension(ApplicationVariables.WEB_CHANNEL_DIMENSION_INDEX, "Reimburse Me App").build());
					} catch (NullPointerException e) {
					}
				}
			}).start();
		}
	}
}
