package com.melrevo.ysa.reimburseme.util;

import android.app.Activity;
import android.content.res.Configuration;

import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.gson.ViewLog;
import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.melrevo.ysa.reimburseme.gson.types.GsonBooleanDeserializer;
import com.melrevo.ysa.reimburseme.gson.types.GsonDateParser;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.string.JSONVariables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.entity.StringEntity;

/**
 * Posts a view log entry naming a screen location and the current orientation.
 */
public class LogUtil {

	private static final boolean mDebug = false;

	private static GsonBuilder requestBuilder;
	private static Gson requestGson;
	public static final String TAG = "log_util";
	/**
	 * Holds the last activity passed to doViewLog, weakly so a destroyed screen can be freed;
	 * processLog does nothing while there is none.
	 */
	private static WeakReference<Activity> act;

	private static void createGsonBuilder() {
		if (requestBuilder == null) {
			requestBuilder = new GsonBuilder();
			requestBuilder.setDateFormat("MM-dd-yyyy");
			requestBuilder.registerTypeAdapter(Date.class,
					new GsonDateParser());
			requestBuilder.registerTypeAdapter(GsonBoolean.class,
					new GsonBooleanDeserializer());
		}
		if (requestGson == null) {
			requestGson = requestBuilder
					.excludeFieldsWithoutExposeAnnotation().create();
		}
	}

	public static void doViewLog(String location, final Activity activity) {

		act = new WeakReference<Activity>(activity);

		createGsonBuilder();

		// determine current orientation
		int currentOrientation = activity.getResources().getConfiguration().orientation;
		String orientationStr = "";
		// Any value other than portrait, undefined included, is reported as Landscape.
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationStr = " - Portrait";
		} else {
			orientationStr = " - Landscape";
		}

		Date date = new Date();
		// HH is the 24-hour hour, and SSSS pads milliseconds to four digits, e.g. 0042.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +SSSS");
		String finalTimeStamp = sdf.format(date);

		String logLocation = location + orientationStr;

		ViewLog viewLog = new ViewLog.Builder(finalTimeStamp, logLocation).build();

		StringEntity se = null;

		try {
			se = new StringEntity(requestGson.toJson(viewLog, ViewLog.class));
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, Log.getStackTraceString(e), mDebug);
		}

		BenapiClient.setCookieStore(new PersistentCookieStore(activity
				.getApplicationContext()));
		BenapiClient.setHeader("Accept", "application/json");

		BenapiClient.cancelRequests(activity.getApplicationContext(), true);

		BenapiClient.post("YSA/viewLog.json", se, activity, "application/json",
				getViewLogResponseHandler());

	}

	private static AsyncHttpResponseHandler getViewLogResponseHandler() {

		return new AsyncHttpResponseHandler() {

			// If a connection error occurs
			@Override
			public void onFailure(Throwable e, String response) {
				super.onFailure(e, response);

				// if there is an error do the following
				processLog(response, false);

			}

			// If the post was successful
			@Override
			public void onSuccess(String response) {

				processLog(response, true);
			}
		};
	}
	
	/**
	 * On failure, success is false, so nothing is parsed and the method returns at the null check.
	 */
	private static void processLog(String r, boolean success) {

		// nothing to do if no activity has been set
		if (act == null || act.get() == null) {
			return;
		}

		StatusResponse response = null;

		// if we had a successful connection
		if (success) {
			// Gson returns null for a null or empty body, which the next check handles.
			response = requestGson.fromJson(r, StatusResponse.class);
		}

		// make sure the response isn't null
		if (response == null) {
			return;
		}

		// no action is taken for any status
		if (response.getStatus().equals("OK")) {
			
		} else if (response.getStatus().equals(JSONVariables.NO_SESSION)) {
			
		} else if (response.getStatus().equals("FAIL")) {
			
		}

	}

}
