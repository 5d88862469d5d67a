package com.melrevo.ysa.reimburseme.http;

import android.content.Context;

import com.melrevo.ysa.reimburseme.enums.Environment;
import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.melrevo.ysa.reimburseme.gson.types.GsonBooleanDeserializer;
import com.melrevo.ysa.reimburseme.gson.types.GsonBooleanSerializer;
import com.melrevo.ysa.reimburseme.gson.types.GsonDateParser;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.EasySSLSocketFactory;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.scheme.Scheme;

/**
 * All methods are static and share one AsyncHttpClient, so cookies, headers and proxy settings set
 * here apply to every request in the app.
 */
public class BenapiClient
{
  // Set this to the working environment, see Environment.java for all working environment(s) and their associated URLs
  public static final Environment WORKING_ENVIRONMENT = Environment.PU;  // default set to PU
  private static AsyncHttpClient client = new AsyncHttpClient();
  private static String TAG = "BenapiClient";
  public static boolean mDebug = false;
  /**
   * Read on every request. Null, "NA" or an unrecognised code selects WORKING_ENVIRONMENT, and a
   * change affects only later requests.
   */
  public static String workingEnv = null;
  /**
   * loopj 1.4.4 reaches a response handler only through a weak reference while its answer waits for
   * the main thread, so a handler nothing else holds can be collected and its answer lost. The last
   * handlers are held here until newer requests push them out.
   */
  private static final LinkedList<AsyncHttpResponseHandler> heldHandlers = new LinkedList<AsyncHttpResponseHandler>();

  private static synchronized AsyncHttpResponseHandler keep(AsyncHttpResponseHandler handler)
  {
    heldHandlers.add(handler);
    if (heldHandlers.size() > 20)
      heldHandlers.removeFirst();
    return handler;
  }
  
  public static void cancelRequests(Context context, boolean mayInterruptIfRunning) {
	  long lBeginTime = System.nanoTime();
	  client.cancelRequests(context, mayInterruptIfRunning);
	  // Converts nanoseconds to whole milliseconds, truncating, so 2,700,000 ns gives 2 ms. The
	  // client only queues the request, so this excludes network time.
	  long diff = (System.nanoTime() - lBeginTime) / 1000000;
      Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  public static void get(String url, Context context, AsyncHttpResponseHandler responseHandler)
  {
    long lBeginTime = System.nanoTime();
    Log.d(TAG, "getAbsoluteUrl(url): " + getAbsoluteUrl(url), mDebug);
    client.get(context, getAbsoluteUrl(url), keep(responseHandler));
    long diff = (System.nanoTime() - lBeginTime) / 1000000;
    Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
  {
    long lBeginTime = System.nanoTime();
    Log.d(TAG, "getAbsoluteUrl(url): " + getAbsoluteUrl(url), mDebug);
    client.get(getAbsoluteUrl(url), params, keep(responseHandler));
    long diff = (System.nanoTime() - lBeginTime) / 1000000;
    Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  /**
   * Codes match case-insensitively: workingEnv "qa1" with "/claims" gives Environment.QA1.getUrl()
   * + "/claims". No separator is inserted, so relativeUrl must carry any slash the base lacks.
   */
  private static String getAbsoluteUrl(String relativeUrl)
  {
	// Unknown or unset environments fall back to the default working environment
	String warEnv = BenapiClient.WORKING_ENVIRONMENT.getUrl();
	if(workingEnv != null && !workingEnv.equalsIgnoreCase("NA")){
		if("DV".equalsIgnoreCase(workingEnv)){
			warEnv = Environment.DV.getUrl();
		}
		else if("QA1".equalsIgnoreCase(workingEnv)){
			warEnv = Environment.QA1.getUrl();
		}
		else if("QA2".equalsIgnoreCase(workingEnv)){
			warEnv = Environment.QA2.getUrl();
		}
		else if("QC".equalsIgnoreCase(workingEnv)){
			warEnv = Environment.QC.getUrl();
		}
	}
    return warEnv + relativeUrl;
  }

  public static void post(String url, HttpEntity ent, Context context, String contentType, AsyncHttpResponseHandler responseHandler)
  {
    long lBeginTime = System.nanoTime();
    Log.d(TAG, "<<< getAbsoluteUrl(url): " + getAbsoluteUrl(url), mDebug);
    client.post(context, getAbsoluteUrl(url), ent, contentType, keep(responseHandler));
    long diff = (System.nanoTime() - lBeginTime) / 1000000;
    Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
  {
    long lBeginTime = System.nanoTime();
    Log.d(TAG, "getAbsoluteUrl(url): " + getAbsoluteUrl(url), mDebug);
    client.post(getAbsoluteUrl(url), params, keep(responseHandler));
    long diff = (System.nanoTime() - lBeginTime) / 1000000;
    Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  public static void post(Context context, String url, Header[] headers, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler)
  {
    long lBeginTime = System.nanoTime();
    Log.d(TAG, "getAbsoluteUrl(url): " + getAbsoluteUrl(url), mDebug);
    client.post(context, getAbsoluteUrl(url), headers, params, contentType, keep(responseHandler));
    long diff = (System.nanoTime() - lBeginTime) / 1000000;
    Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  public static void post(Context context, String url, HttpEntity ent, String contentType, AsyncHttpResponseHandler responseHandler)
  {
    long lBeginTime = System.nanoTime();
    Log.d(TAG, "getAbsoluteUrl(url): " + getAbsoluteUrl(url), mDebug);
    client.post(context, getAbsoluteUrl(url), ent, contentType, keep(responseHandler));
    long diff = (System.nanoTime() - lBeginTime) / 1000000;
    Log.d(TAG, "Ended request processing and time took: " + diff + "ms", mDebug);
  }

  public static void setCookieStore(CookieStore cS)
  {
    client.setCookieStore(cS);
  }

  /**
   * Added to the shared client, so the header goes on every later request from any caller.
   */
  public static void setHeader(String headerName, String headerValue)
  {
    client.addHeader(headerName, headerValue);
  }

  /**
   * "http.route.default-proxy" is the Apache HttpClient default-proxy parameter, so later requests
   * route through hostname:port. https then goes through EasySSLSocketFactory.
   */
  public static void setProxy(String hostname, int port)
  {
    HttpHost proxy = new HttpHost(hostname, port);
    client.getHttpClient().getParams()
        .setParameter("http.route.default-proxy", proxy);
    client.getHttpClient().getConnectionManager().getSchemeRegistry()
        .register(new Scheme("https", new EasySSLSocketFactory(), 443));
  }

  /**
   * Replaces the app-wide Person. The populated flag must be set after setInstance so it lands on
   * the new instance. If rawJson fails to parse, Gson throws and the previous instance stays.
   */
  public static void processInfoResponse(String rawJson)
  {
    Gson gson = createGsonParser();
    Person.setInstance(gson.fromJson(rawJson, Person.class));
    Person.getInstance().setDataModelPopulated(true);
  }

  public static Gson createGsonParser()
  {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.setDateFormat("MM-dd-yyyy");
    gsonBuilder.registerTypeAdapter(Date.class, new GsonDateParser());
    gsonBuilder.registerTypeAdapter(GsonBoolean.class, new GsonBooleanDeserializer());
    gsonBuilder.registerTypeAdapter(GsonBoolean.class, new GsonBooleanSerializer());
    return gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
  }
}
