/*
 * Drives the login screen: typing at least two characters of a company name sends a client lookup
 * whose results fill an autocomplete list, and picking or exactly typing a listed name sets
 * selectedClient, chooses between the normal login fields and a view that hides them behind an
 * open-app button, and lays out the phone and web help links. The login button validates the three
 * fields and posts a JSON login request. An OK status chains a second request for account info,
 * which is parsed into the Person singleton before the terms-of-service screen or FragmentHost
 * starts. Error codes from either response pick an alert dialog, and some of them mark the client
 * id with a suffix and switch the view. selectedClient, the lookup flags and the dialog fields are
 * shared by lifecycle methods, text watchers and async handlers, and the client and, with the
 * switch on, an encrypted user ID persist in a private preferences file between launches.
 */
package com.melrevo.ysa.reimburseme.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.Login;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.TermsOfService;
import com.melrevo.ysa.reimburseme.WebViewport;
import com.melrevo.ysa.reimburseme.adapter.ClientListAdapter;
import com.melrevo.ysa.reimburseme.application.ReimburseMeApplication;
import com.melrevo.ysa.reimburseme.enums.AssetPages;
import com.melrevo.ysa.reimburseme.enums.Environment;
import com.melrevo.ysa.reimburseme.gson.ClientLookup;
import com.melrevo.ysa.reimburseme.gson.DirectDeposit;
import com.melrevo.ysa.reimburseme.gson.StatusResponse;
import com.melrevo.ysa.reimburseme.gson.SubmitLogin;
import com.melrevo.ysa.reimburseme.http.BenapiClient;
import com.melrevo.ysa.reimburseme.model.BadPasswordMessage;
import com.melrevo.ysa.reimburseme.model.Client;
import com.melrevo.ysa.reimburseme.model.DirectDepositInfo;
import com.melrevo.ysa.reimburseme.model.Person;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.Log;
import com.melrevo.ysa.reimburseme.util.Network;
import com.melrevo.ysa.reimburseme.util.SessionManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * The unqualified calls trackPageView, trackEvent, changeTitle and superOnResume are not defined
 * here, so they come from BaseFragment or its ancestors.
 */
public class LoginFragment extends BaseFragment {

	// Constants
	public static final String TAG = "login_fragment";
	/**
	 * Passed as the last argument of many Log calls in this class; several other Log calls pass a
	 * literal false instead.
	 */
	private static final boolean mDebug = false;
	
	public static final String ALT_TITLE = "Log Off";
	/**
	 * Returned by getTitle, which onCreateView hands to changeTitle.
	 */
	public static final String TITLE = "Reimburse Me";
	
	/**
	 * Keys for the client's first bad-password message in the "ReimburseMePrefsFile" preferences.
	 * saveSharedPreferences writes them and restoreSharedPreferences reads them back with "" as
	 * the default.
	 */
	public static final String PSWD_TITLE = "title";
	public static final String PSWD_BODY = "body";
	public static final String PSWD_SHOW_CALL_BUTTON = "showCallButton";
	public static final String PSWD_CALL_BUTTON_CUSTOM_NUMBER = "callButtonCustomNumber";
	public static final String PSWD_SHOW_URL_BUTTON = "showURLButton";
	public static final String PSWD_URL_BUTTON_CUSTOM_URL = "urlButtonCustomURL";
	/**
	 * Keys for the client's benefit-center URL and phone, stored next to the message fields so a
	 * restored client can rebuild its help links without a lookup.
	 */
	public static final String BC_URL = "bcUrl";
	public static final String BC_PHONE = "bcPhone";
	
	/**
	 * restoreSharedPreferences rebuilds a client only when both CLIENT_NAME and CLIENT_ID are
	 * present. CLIENT_ID holds getEmClientId, which processLogin may have suffixed before saving.
	 */
	private static final String CLIENT_NAME = "clientName";
	public static final String CLIENT_ID = "clientId";
	
	/**
	 * Compared with the lowercased server message in processClientLookup, so a message such as
	 * "Service Unavailable" still matches.
	 */
	private static final String UNAVAILABLE = "unavailable";
	
	// Controls
	private TextView txtLoginPrompt;
	/**
	 * Text changes here drive the client lookup through the watcher set up in
	 * registerClientNameTextChangedListener, and dropdown clicks set selectedClient through
	 * registerClientNameClickListener.
	 */
	private AutoCompleteTextView atvClientName;
	private TextView txtUsername;
	private TextView txtPassword;
	private TextView txtTermsOfUse;
	private TextView txtPrivacyPolicy;
	private Button btnLogin;
	private Button btnOpenScaApp;
	private Button btnOpenAlightOneApp;
	private TextView txtForgotUidPwd;
	private TextView txtQuestions;
	private TextView txtGenericText;
	private TextView txtOr;
	private TextView txtWeblink;
	private TextView txtWebBCLink;
	private TextView txtGenericTextNumb;
	private TextView txtYourAccUpgrd;
	private TextView txtCheckNewScaApp;
	
	// Variables
	private Switch chkSaveUserId;
	/**
	 * Looked up again by tag in onActivityCreated so recreated dialogs are still tracked. Replaced
	 * by each show call, and dismissed and nulled in onPause (progress) and onDestroy (alert).
	 */
	private DialogFragment progress;
	private DialogFragment alert;
	/**
	 * Holds the last dialog built by showMessage.
	 */
	private OkDialogFragment mOkAlert;
	/**
	 * Null until a client is picked from the dropdown, matched by its exact typed name, or rebuilt
	 * from preferences. The text watcher nulls it again when the typed name stops matching the
	 * restored one. The login and open-app buttons refuse to act while it is null.
	 */
	private Client selectedClient = null;
	/**
	 * The three watchers are kept in fields so each register call can remove the previous instance
	 * before adding a new one; onResume registers them on every resume.
	 */
	private TextWatcher clientNameWatcher;
	private TextWatcher usernameTextWatcher;
	private TextWatcher passwordTextWatcher;
	/**
	 * Gate for doClientLookup. Every text change sets it true, and choosing or exactly matching a
	 * client sets it false, so the afterTextChanged call that follows does not start another
	 * search.
	 */
	private boolean doClientLookup = true;
	private ClientListAdapter claClientListAdapter;
	/**
	 * While true, doClientLookup sends no request. The watcher clears both fields once the text
	 * differs, ignoring case, from clientRestoredFromPrefsName.
	 */
	private boolean clientRestoredFromPrefs = false;
	private String clientRestoredFromPrefsName = "";
	/**
	 * Created in onCreateView. doLogin, processClientLookup, processInfo and processLogin all use
	 * it, so they depend on the view having been created first.
	 */
	private Gson mGson = null;
	/**
	 * Action codes for the alert dialog's buttons, read back through getPosMethod, getNegMethod
	 * and getNeuMethod. The plain show methods reset all three to 0, the custom overload sets the
	 * first two, and neuMethod is only ever reset.
	 */
	private int posMethod = 0;
	private int negMethod = 0;
	private int neuMethod = 0;
	/**
	 * The link target last chosen by the detailed setHelpMessage; doVisitSite opens it.
	 */
	private String workingBcUrl = "";

	// Adding some constants to save state
    private static final String SELECTED_CLIENT = "selectedClient";
    /**
     * Preference keys. saveSharedPreferences writes the switch state under the literal
     * "saveUserId", which equals SAVE_USER_ID, so restoreSharedPreferences finds it.
     */
    private static final String USERNAME = "username";
    private static final String SAVE_USER_ID = "saveUserId";
    
	// ************************************************
	// Init, Create, Pause, etc... Functions
	// ************************************************

	public LoginFragment() {
		super();
	}

	/**
	 * Each check is needed because the DialogFragment may never have been shown, or its Dialog may
	 * already be gone; calling dismiss on a missing dialog would throw.
	 */
	private void dismissAlertDialog() {
		if (alert!= null && alert.getDialog() != null && alert.getDialog().isShowing()) {
			alert.getDialog().dismiss();
		}
	}

	private void dismissProgressDialog() {
		if (progress!= null && progress.getDialog() != null && progress.getDialog().isShowing()) {
			progress.getDialog().dismiss();
		}
	}

	/**
	 * Opens the dialer with whatever number txtGenericTextNumb currently shows. ACTION_DIAL fills
	 * in the number without placing the call. Keypad letters are converted first, so
	 * "1-800-ABC-DEFG" becomes "tel:1-800-222-3334".
	 */
	public void doCallUs() {
		String uri = "tel:" + PhoneNumberUtils.convertKeypadLettersToDigits(txtGenericTextNumb.getText().toString());
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	/**
	 * Sends at most one request per call, only when the cleaned name has two or more characters,
	 * the gate is open and no client came from preferences. The reply arrives asynchronously in
	 * processClientLookup.
	 */
	public void doClientLookup(String clientName) {
		Log.v(TAG, "In doClientLookup, doClientLookup is " + doClientLookup, mDebug);
		Log.v(TAG, "In doClientLookup, clientRestoredFromPrefs is " + clientRestoredFromPrefs, mDebug);

		// Apostrophes are removed before the length check, so "O'" leaves "O" (length 1) and sends
		// nothing, while "O'Neil" is sent as "ONeil".
		clientName = clientName.replace("'", "");

		if(clientName.length() >= 2 && doClientLookup && !clientRestoredFromPrefs )
		{
			RequestParams params = new RequestParams("keyword", clientName);

			setProgressIndicatorState(true);
			// Clears an earlier "No matching Company Name found" error before the new search.
			atvClientName.setError(null);

			BenapiClient.get( "YSA/clientLookUp.json", params, getClientLookupHandler() );
		}
	}

	// Fills the data model with canned test data and opens the main screen without contacting the server
	private void doFakeLogin() throws ParseException
	{
		String testInfoJson = "{\"status\":\"OK\",\"mblEligCd\":\"Y\",\"systemDate\":\"04-01-2012\",\"claimRange\":\"30\",\"pmtRange\":\"30\",\"canUpload\":\"Y\",\"infoAlerts\":[{\"label\":\"You're responsible for repaying an outstanding claim.\",\"type\":\"INFO2\"},{\"label\":\"You're responsible for repaying an outstanding claim.\",\"type\":\"INFO2\"}],\"statusAlerts\":[],\"actionAlerts\":[],\"planAttributes\":[{\"endDateLabel\":\" \",\"canSubmitClaims\":\"Y\",\"personList\":[\"S\"],\"beginDateLabel\":\"Date of Service\",\"claimsLabel\":\"Claims\",\"claimLabel\":\"Claim\",\"rqstAtLabel\":\"Requested Amount\",\"hasDebitCard\":\"Y\",\"providerLabel\":\"Service Provider\",\"providerList\":[\"DRSAMPLE PROVIDER  Y\"],\"planTypeCd\":\"HLTH\",\"isDateRange\":\"N\",\"personLabel\":\"Patient\",\"svTypeCdList\":[{\"label\":\"Dental\",\"code\":\"DNTL\"},{\"label\":\"Health Care\",\"code\":\"HCSP\"},{\"label\":\"Hearing\",\"code\":\"HRNG\"},{\"label\":\"Medical\",\"code\":\"MDCL\"},{\"label\":\"OTC\",\"code\":\"OTC\"},{\"label\":\"Prescription\",\"code\":\"RX\"},{\"label\":\"Vision\",\"code\":\"VSN\"}],\"planTypeLabel\":\"Health Care\",\"hasHealthPlanClaims\":false,\"dateRangeLabel\":\"Service Dates\",\"svTypeLabel\":\"Type of Service\",\"hasDebitCardClaims\":true},{\"endDateLabel\":\"Service End Date\",\"canSubmitClaims\":\"Y\",\"personList\":[\"JN\",\"KJ\",\"KMNK\",\"LKL\"],\"beginDateLabel\":\"Service Begin Date\",\"claimsLabel\":\"Claims\",\"claimLabel\":\"Claim\",\"rqstAtLabel\":\"Requested Amount\",\"hasDebitCard\":\"N\",\"providerLabel\":\"Service Provider\",\"providerList\":[\"BJH\",\"KMJKL\",\"ML\",\"NB\"],\"planTypeCd\":\"DPND\",\"isDateRange\":\"Y\",\"personLabel\":\"Dependent\",\"svTypeCdList\":[{\"label\":\"Dependent Care\",\"code\":\"DPCR\"}],\"planTypeLabel\":\"Dependent Care\",\"hasHealthPlanClaims\":false,\"dateRangeLabel\":\"Service Dates\",\"svTypeLabel\":\"Type of Service\",\"hasDebitCardClaims\":false}],\"balances\":[{\"planTypeCd\":\"HLTH\",\"balance\":1500,\"isCurrBal\":true,\"balanceSuccess\":true,\"planLabel\":\"Sample Medical Reimbursement Plan\",\"useByDate\":\"\",\"isPriorBal\":false,\"PlanYrCd\":\"Y\"},{\"planTypeCd\":\"DPND\",\"balance\":500,\"isCurrBal\":true,\"balanceSuccess\":true,\"planLabel\":\"Sample Dependent Care Reimbursement Plan\",\"useByDate\":\"\",\"isPriorBal\":false,\"PlanYrCd\":\"Y\"}],\"claims\":[{\"claimDate\":\"05-10-2012\",\"person\":\"KMNK\",\"paidAt\":0,\"status\":\"Denied\",\"claimSourceCd\":\"P\",\"rqstAt\":200,\"provider\":\"ML\",\"resubmitCd\":\"Y\",\"endDate\":\"04-15-2012\",\"claimSource\":\"Claim Submitted and Received\",\"beginDate\":\"04-15-2012\",\"rcptRqrCd\":\"N\",\"statusReasonList\":[\"Expense isn't eligible for reimbursement\"],\"planTypeCd\":\"DPND\",\"svTypeCd\":\"DPCR\",\"clmNum\":\"213100014-01\",\"svTypeLabel\":\"Dependent Care\",\"dueDate\":\"01-01-1800\"},{\"claimDate\":\"05-10-2012\",\"person\":\"KJ\",\"paidAt\":150,\"status\":\"Approved\",\"claimSourceCd\":\"P\",\"rqstAt\":150,\"provider\":\"BJH\",\"resubmitCd\":\"N\",\"endDate\":\"04-15-2012\",\"claimSource\":\"Claim Submitted and Received\",\"beginDate\":\"04-15-2012\",\"rcptRqrCd\":\"N\",\"statusReasonList\":[],\"planTypeCd\":\"DPND\",\"svTypeCd\":\"DPCR\",\"clmNum\":\"213100013-01\",\"svTypeLabel\":\"Dependent Care\",\"dueDate\":\"01-01-1800\"},{\"claimDate\":\"04-17-2012\",\"person\":\"LKL\",\"paidAt\":250,\"status\":\"Approved Pending Processing\",\"claimSourceCd\":\"P\",\"rqstAt\":250,\"provider\":\"KMJKL\",\"resubmitCd\":\"N\",\"endDate\":\"04-17-2012\",\"claimSource\":\"Claim Submitted and Received\",\"beginDate\":\"04-17-2012\",\"rcptRqrCd\":\"N\",\"statusReasonList\":[\"Amount was applied to existing overpayment\"],\"planTypeCd\":\"DPND\",\"svTypeCd\":\"DPCR\",\"clmNum\":\"210800008-01\",\"svTypeLabel\":\"Dependent Care\",\"dueDate\":\"01-01-1800\"},{\"claimDate\":\"04-15-2012\",\"person\":\"JN\",\"paidAt\":0,\"status\":\"Denied\",\"claimSourceCd\":\"P\",\"rqstAt\":250,\"provider\":\"NB\",\"resubmitCd\":\"Y\",\"endDate\":\"04-15-2012\",\"claimSource\":\"Claim Submitted and Received\",\"beginDate\":\"04-15-2012\",\"rcptRqrCd\":\"N\",\"statusReasonList\":[\"Overpayment item ineligible or need documentation\",\"Claim adjusted after approved appeal\",\"Amount isn't eligible for reimbursement\"],\"planTypeCd\":\"DPND\",\"svTypeCd\":\"DPCR\",\"clmNum\":\"210600013-01\",\"svTypeLabel\":\"Dependent Care\",\"dueDate\":\"01-01-1800\"},{\"claimDate\":\"04-20-2012\",\"person\":\"S\",\"paidAt\":0,\"status\":\"Denied\",\"claimSourceCd\":\"C\",\"rqstAt\":300,\"provider\":\"DRSAMPLE PROVIDER  Y\",\"resubmitCd\":\"Y\",\"endDate\":\"\",\"claimSource\":\"YSA Card Transaction\",\"beginDate\":\"05-15-2012\",\"rcptRqrCd\":\"N\",\"statusReasonList\":[\"Overpayment item ineligible or need documentation\",\"Date of service is in the future\"],\"planTypeCd\":\"HLTH\",\"svTypeCd\":\"VSN\",\"clmNum\":\"211100011-01\",\"svTypeLabel\":\"Vision\",\"dueDate\":\"01-01-1800\"}],\"payments\":[{\"amount\":150,\"status\":\"Payment Processing\",\"date\":\"05-10-2012\",\"type\":\"Paper Check\"},{\"amount\":200,\"status\":\"Processed\",\"date\":\"04-20-2012\",\"type\":\"YSA Card\"},{\"amount\":250,\"status\":\"Payment Processing\",\"date\":\"04-15-2012\",\"type\":\"Paper Check\"}],\"contactInfo\":{\"phone\":\"1-800-555-0100\",\"intlPhone\":\"1-555-555-0101\",\"name\":\"Benefits Support Center\",\"url\":\"www.benefits-support.example/sample\"}}";

		BenapiClient.processInfoResponse(testInfoJson);

		// Set up a phony DD object
		DirectDepositInfo ddi = new DirectDepositInfo();
		ddi.setDirectDepositEligCode("y");
		DirectDeposit dd = new DirectDeposit();
		dd.setAccountNumber("12345678");
		dd.setRoutingNumber("021272655");
		dd.setAccountType("S");
		dd.setInstitutionName("BOA");
		dd.setBadAddrIndCd("n");
		ddi.setDirectDepositData(dd);

		Person.getInstance().setDirectDepositInfo(ddi);

		Intent i = new Intent (getActivity().getApplicationContext(), FragmentHost.class );
		startActivity(i);
	}

	/**
	 * Runs only when a client is selected, because registerLoginButtonClickListener validates
	 * first and the last lines read selectedClient. The version name is read from the package
	 * manager and stays "" if the lookup fails. The SubmitLogin built from it is serialized to
	 * JSON with mGson and posted. The response goes to processLogin through
	 * getLoginResponseHandler.
	 */
	private void doLogin(String clientId, String username, String password) {
		String versionName = "";
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SubmitLogin mySubmitLogin = new SubmitLogin.Builder(clientId, username, password, versionName).build();

		StringEntity seLogin = null;
		//Now create a JSON doc from from the object using GSON
		try {
			seLogin = new StringEntity(mGson.toJson(mySubmitLogin, SubmitLogin.class));
		}
		catch (UnsupportedEncodingException e) {
			Log.e( TAG, ">>> ERROR doLogin " + Log.getStackTraceString(e) );
		}

		// Saved before the request goes out, so the chosen client and, with the switch on, the
		// user ID persist even when the login fails.
		saveSharedPreferences(); // Save the client id and user name for next time the use logs in ...

		showProgressDialog();

		// Create a shiny new cookie store to store the sticky session and insert it into BenapiClient
		BenapiClient.setCookieStore( new PersistentCookieStore(getActivity().getApplicationContext()) );

		// We need to set the Accept Header before calling the web service ...
		BenapiClient.setHeader("Accept", "application/json");
		// Cancels requests still running for this context, so a late reply to an earlier attempt
		// does not reach the handlers while this one is in flight.
		BenapiClient.cancelRequests(getActivity().getApplicationContext(), true );

		BenapiClient.post( "login.json", seLogin, getActivity(), "application/json", getLoginResponseHandler() );

		// The post only queues the request, so these globals are set before any response is
		// processed.
		ApplicationVariables.CLIENT = selectedClient.getClientName();
		ApplicationVariables.CLIENT_ID_VALUE = clientId;
	}

	/**
	 * Only acts when the password is non-blank. The setError(null) must come after setText:
	 * emptying the field fires the password watcher, which sets the "Please enter your Password."
	 * error that this line then clears.
	 */
	public void doTryAgain()
	{
		Log.v("Login", "Try again click!", false);
		if (!txtPassword.getText().toString().trim().equals("")) {
			txtPassword.setText(R.string.empty);
			txtPassword.setError(null);
		}
	}

	/**
	 * Returns a new handler on each call. A failure passes success=false, so processClientLookup
	 * skips parsing and shows the connection dialog.
	 */
	public AsyncHttpResponseHandler getClientLookupHandler() {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				e.getStackTrace();

				processClientLookup(content, false);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				processClientLookup( content, true );
			}
		};
		return handler;
	}

	/**
	 * Success and failure both go to processInfo, which tells them apart only by parsing: a null
	 * body makes Gson return null, which leads to the "Could not connect" dialog, and a body that
	 * is not valid JSON goes through the network check.
	 */
	public AsyncHttpResponseHandler getInfoResponseHandler() {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable e, String content) {
				processInfo(content);
				super.onFailure(e, content);
			}

			@Override
			public void onSuccess(String content) {
				Log.v("content original", content + "" , false);
				Log.v("Content Modified", content + "" , false);
				processInfo(content);
			}
		};
		return handler;
	}

	/**
	 * On failure the Throwable is passed on so processLogin can tell a ConnectException from other
	 * errors.
	 */
	public AsyncHttpResponseHandler getLoginResponseHandler() {
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable e, String content) {
				super.onFailure(e, content);
				Log.d(TAG, "content:" + content + "", mDebug);
				Log.d(TAG, "error:" + e + "", mDebug);
				processLogin( content, false, e );
			}

			@Override
			public void onSuccess(String content) {
				// .. send content to parse method here
				processLogin( content, true, null );
			}
		};
		return handler;
	}

	/**
	 * The key is the encrypted username plus "_1" in the private "ToSPrefs" file. A missing key,
	 * or a detached fragment, counts as not accepted. continueLogin passes the same encryptText
	 * output to TermsOfService as the "Username" extra.
	 */
	private boolean hasAcceptedTermsOfService(String username)
	{
		if(getActivity() == null)
			return false;

		String key = Person.encryptText(username, "UTF-8") + "_1";

		Log.v("Contains Key", getActivity().getSharedPreferences("ToSPrefs", Context.MODE_PRIVATE).contains(key) + "", false);

		return getActivity().getSharedPreferences("ToSPrefs", Context.MODE_PRIVATE).getBoolean(key, false);
	}

	/**
	 * Must run before any other method touches the view fields. onCreateView calls it before
	 * restoreSharedPreferences and before any listener is registered.
	 */
	private void hookupControls( View rootView )
	{
		txtLoginPrompt = (TextView) rootView.findViewById(R.id.login_prompt);
		atvClientName = (AutoCompleteTextView) rootView.findViewById(R.id.client_name);
		txtUsername = (TextView) rootView.findViewById(R.id.username);
		txtPassword = (TextView) rootView.findViewById(R.id.password);
		txtTermsOfUse = (TextView) rootView.findViewById(R.id.terms_of_use);
		txtPrivacyPolicy = (TextView) rootView.findViewById(R.id.privacy_policy);
		chkSaveUserId = (Switch) rootView.findViewById(R.id.login_remember_user_id);
		txtYourAccUpgrd = (TextView) rootView.findViewById(R.id.yourAccUpgrd);
		txtCheckNewScaApp = (TextView) rootView.findViewById(R.id.checkNewApp);

		btnLogin = (Button) rootView.findViewById(R.id.login);
		btnOpenScaApp = (Button) rootView.findViewById(R.id.openScaApp);
		
		btnOpenAlightOneApp = (Button) rootView.findViewById(R.id.openAlightOneApp);
		
		txtForgotUidPwd = (TextView) rootView.findViewById(R.id.forgot_uidorpwd);
		txtQuestions = (TextView) rootView.findViewById(R.id.questions);
		txtGenericText = (TextView) rootView.findViewById(R.id.genericHelpText);
		txtOr =(TextView) rootView.findViewById(R.id.or_separator);
		txtWeblink =(TextView) rootView.findViewById(R.id.webText);
		txtWebBCLink = (TextView) rootView.findViewById(R.id.webTextLink);
		txtGenericTextNumb = (TextView) rootView.findViewById(R.id.genericHelpTextNumb);

		// Set client name color so that is appears enabled and gray
		atvClientName.setTextColor( getActivity().getResources().getColor(R.color.deep_gray) );
		txtPassword.setText(R.string.empty);

		// Underlines the layout's default help number so it looks clickable before setHelpMessage
		// replaces it.
		SpannableString spanString = new SpannableString(txtGenericTextNumb.getText().toString());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		txtGenericTextNumb.setText(spanString);
	}

	/**
	 * Restores selectedClient from the bundle, then reuses dialog fragments the fragment manager
	 * kept under "login_progress" and "login_alert", so a recreated screen still controls dialogs
	 * shown before. Defaults are created when none are found, so the setTargetFragment calls and
	 * later null checks always have an object. The targets (request codes 100 and 200) let the
	 * dialogs reach back to this fragment.
	 */
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );

		try {
			// First of all, restore the application state from the saved instance state if we have onec ...
			if (savedInstanceState != null) {
				// A failure to unparcel is caught below and reported through trackPageView,
				// leaving selectedClient as it was.
				if (savedInstanceState.containsKey(SELECTED_CLIENT)) {
					selectedClient = savedInstanceState.getParcelable(SELECTED_CLIENT);
					Log.v("Got a selected client!", selectedClient.getClientName(), false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			trackPageView("APP ERROR = " + ex.toString());
		}

		// Grab the progress and alert dialogs staked in the fragment manager if they're there
		FragmentManager fm = getActivity().getSupportFragmentManager();
		progress = (DialogFragment) fm.findFragmentByTag("login_progress");
		alert = (DialogFragment) fm.findFragmentByTag("login_alert");

		// Make sure they're never null
		if( progress == null ) {
			progress = ProgressDialogFragment.newInstance("Login", "Logging In", Login.class);
		}
		if( alert == null ) {
			alert = AlertDialogFragment.newInstance("Login", "Unknown error", "Try Again", "Call Us");
		}

		alert.setTargetFragment(this, 100);
		progress.setTargetFragment(this, 200);
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the screen up in a fixed order: setRetainInstance keeps this instance and its fields
	 * across configuration changes, hookupControls binds the views, and mGson is created before
	 * any request can be answered. On first creation restoreSharedPreferences runs before onResume
	 * attaches the text watchers, so its setText calls start no lookup.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// Inflate the main login view for display
		View rootView = inflater.inflate( R.layout.login, container, false );

		// Set fragment to retain its instance
		setRetainInstance(true);

		// Set progress indicator state
		setProgressIndicatorState(false);
		
		// Set page title
		changeTitle(getTitle());

		// Hook up the screen controls
		hookupControls(rootView);

		// Instantiate a new Gson parser
		mGson = BenapiClient.createGsonParser();

		restoreSharedPreferences();

		// Register the click event handlers
		registerClientNameClickListener();

		// Set up the click handlers
		registerLoginButtonClickListener();

		// Open Smart Choice App
		registerOpenSmartChoiceAppButtonClickListener();
		
		// Open Alight One App
		registerOpenAlightOneAppButtonClickListener();
		
		registerTermsClickListener();
		registerPrivacyClickListener();
		registerSaveUserIdClickListener();

		// Get and set the version name for this build
		String versionName = "";
		// Falls back to "" if the package cannot be found, so the label shows just the version
		// prefix.
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String versionText = getString(R.string.version_text);
		TextView version = (TextView) rootView.findViewById(R.id.version);
		version.setText(versionText + versionName);

		// Keeps the soft keyboard closed when the screen opens, even though the client name field
		// can take focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Outside the PU environment let the user choose the environment and proxy
		if( Environment.PU.compareTo(BenapiClient.WORKING_ENVIRONMENT) != 0 ) {
			Button setProxy = (Button) rootView.findViewById( R.id.set_proxy );
			setProxy.setVisibility( View.VISIBLE );
			setProxy.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Person.getInstance().setSessionTime(new Date());
					// Replaces the content in fragment_window and adds it to the back stack, so
					// Back returns to this login screen.
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragment_window, new ProxySettings(), "proxy_settings")
							.addToBackStack("proxy_settings")
							.commit();
				}
			});

			Spinner envSpinner = (Spinner) rootView.findViewById( R.id.environment_spinner );
			envSpinner.setVisibility( View.VISIBLE );

			TextView widget = (TextView) rootView.findViewById( R.id.env_widgett );
			widget.setVisibility( View.VISIBLE );

			// Each pick is copied into BenapiClient.workingEnv as plain text. An Android Spinner
			// also reports its initial selection once it is laid out, so workingEnv becomes "NA"
			// when the spinner is first shown.
			List<String> list = new ArrayList<String>();
			list.add( "NA" );
			list.add( "DV" );
			list.add( "QA1" );
			list.add( "QA2" );
			list.add( "QC" );

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, list);

			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			envSpinner.setAdapter(dataAdapter);
			envSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Log.d(TAG, "" + parent.getSelectedItem(), mDebug);
					BenapiClient.workingEnv = "" + parent.getSelectedItem();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		return rootView;
	}

	/**
	 * Only the alert is handled here; the progress dialog is dismissed and nulled in onPause.
	 */
	@Override
	public void onDestroy()  {
		super.onDestroy();    
		dismissAlertDialog();
		alert = null;
	}

	/**
	 * Saving here keeps the client and user ID if the app is left mid-edit. progress is nulled so
	 * showProgressDialog or onActivityCreated supplies a new one.
	 */
	@Override
	public void onPause () {
		super.onPause();
		saveSharedPreferences();
		dismissProgressDialog();
		progress = null;
	}

	/**
	 * Preferences are restored again on every resume. The watchers are then re-registered, each
	 * removing its earlier instance. With no client chosen, the current text is searched again,
	 * subject to the same gates as typing. Any leftover progress dialog is closed.
	 */
	@Override
	public void onResume() {
		super.superOnResume();

		restoreSharedPreferences();

		// Register the client name text changed listener ...
		registerClientNameTextChangedListener();
		registerUsernameTextChangedListener();
		registerPasswordTextChangedListener();

		if(atvClientName != null) {
			if(selectedClient == null) {
				doClientLookup(atvClientName.getText().toString());
			}
		}

		dismissProgressDialog();
	}

	/**
	 * Only a non-null client is written, which is why onActivityCreated checks containsKey before
	 * reading it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v("SelectedClient", (selectedClient == null) ? "Null" : selectedClient.getClientName(), false);
		// First off, lets save any variables that need to be persisted through lifecycle events
		try {
			if(selectedClient != null)
				outState.putParcelable(SELECTED_CLIENT, selectedClient);
		} catch (Exception ex) {
			ex.printStackTrace();
			trackPageView("APP ERROR = " + ex.toString());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * A failed request or unparsable JSON leaves clawComplete null, and the user sees the
	 * connection dialog. On "OK", the result list becomes a new adapter and the dropdown opens at
	 * once. On "FAIL", an "unavailable" message gets a dialog with the error code in small HTML,
	 * and any other message sets an inline error on the name field. Any other status is only
	 * logged.
	 */
	public void processClientLookup(String jsonBody, boolean success) {
		com.melrevo.ysa.reimburseme.gson.ClientLookup clawComplete = null;

		if(success)
		{
			try
			{
				// Map the JSON response directly into our data model on one line. No need to mess with handling JSONException instances
				clawComplete = mGson.fromJson(jsonBody, com.melrevo.ysa.reimburseme.gson.ClientLookup.class);
			} catch( JsonSyntaxException je )
			{
				clawComplete = null;
			}
		}

		// Turn off the progress spinner
		setProgressIndicatorState(false);

		// Check to see whether the object exists.
		if(clawComplete == null) {
			showLoginErrorDialog("Login", "Unable to connect to the internet.", "login_alert");
		} else {

			// Check to see whether we have a server side exception
			if(clawComplete.getStatus().equals("OK"))
			{
				// A new adapter per reply, so the watcher's containsClient and findClientByName
				// always search the latest results.
				claClientListAdapter = new ClientListAdapter( getActivity(), R.layout.simple_list_item_1_custom, clawComplete.getClients());

				atvClientName.setAdapter(claClientListAdapter);
				atvClientName.showDropDown();
			} else if(clawComplete.getStatus().equals("FAIL"))
			{
				if (clawComplete.getMessage().toLowerCase().contains(UNAVAILABLE)) {
					// Show error message in alert box
					showLoginErrorDialog("Login", clawComplete.getMessage()
							+ "<small> (Error Code: " + clawComplete.getErrCode() + ")</small>", "login_alert");
				}
				else {
					atvClientName.setError("No matching Company Name found");
				}
			} else
			{
				Log.e( "processClientLookup", "Unknown response returned from server: " + clawComplete.getStatus() + "<small> (Error Code: " + clawComplete.getErrCode() + ")</small>", false );
			}
		}
	}

	/**
	 * If parsing fails while the network is up, sessionInterrupted is called and execution
	 * continues with a null Person, ending in the "Could not connect" dialog. If it fails offline,
	 * the method shows the no-internet dialog and returns before Person is replaced. Otherwise the
	 * status splits the flow: an ineligible account gets a message, an eligible one continues to
	 * the terms check, and a failed status shows an update prompt or the server message.
	 */
	private void processInfo( String jsonBody )
	{
		if(getActivity() == null)
		{
			// No longer attached to an activity so nothing to do here
			return;
		}

		Person pInfo = null;
		try
		{
			pInfo = mGson.fromJson(jsonBody, Person.class);
		} catch( JsonSyntaxException jse )
		{
			jse.printStackTrace();

			pInfo = null;
			if( Network.isNetworkAvailable( getActivity() ) )
			{
				SessionManagerUtil.sessionInterrupted(getActivity());
			} else
			{
				dismissProgressDialog();
				showLoginErrorDialog("Login", "You have no internet connection.", "login_alert");
				return;
			}
		}

		// Stores the parsed result even when it is null; the checks below read it back through
		// getInstance.
		Person.setInstance(pInfo);

		dismissProgressDialog();

		if(Person.getInstance() == null)
		{
			showLoginErrorDialog("Login", "Could not connect to web service", "login_alert");
			Log.v("Info", "Failed!", false);
		}
		else if(Person.getInstance().getStatus() == true)
		{
			if(!Person.getInstance().getIsMobileElig()){
				showMessage("Account Not Supported",
						getString( R.string.you_dont_have_any_accounts ));
			}
			else
			{
				Person.getInstance().setDataModelPopulated(true);
				Log.v("HasAccepted", Boolean.toString(hasAcceptedTermsOfService(txtUsername.getText().toString())), false);

				// When the flag is set, showMessagePauseLogin's OK button calls continueLogin, so
				// the next screen opens only after the user acknowledges the notice.
				if(Person.getInstance().getIsNewVersionInc())
					showMessagePauseLogin("New Version Coming", "Your version of this app will expire soon. Check your app store for updates.");
				else
					continueLogin();
			}
		}
		else
		{
			// Update is the positive button (code 1: doUpdate) and Close the negative one (code 2:
			// doClose), as Login routes them.
			if ("VE0001".equals(Person.getInstance().getErrCode())){
				Log.v(TAG, "processLogin() - Login failed because of version out of date! MSG = " + Person.getInstance().getMessage() + "(Error Code = " + Person.getInstance().getMessage() + ")", mDebug );
				dismissProgressDialog();

				// Passes action codes 1 and 2 through the custom overload, which stores them in
				// posMethod and negMethod.
				showLoginErrorDialog( getString(R.string.update_new_version_title), getString(R.string.app_version_outdated),
						"login_alert", getString(R.string.update), getString(R.string.close), 1, 2);
			}
			else{
				showLoginErrorDialog("Login", Person.getInstance().getMessage(), "login_alert");
				Log.v("Info", "Failed!", false);
			}
		}
	}

	/**
	 * Only a successful request is parsed; a failure or a JSON syntax error leaves the response
	 * null and picks between the no-internet and the technical-problem dialogs. An "OK" status
	 * keeps the progress dialog up and chains the info request, and processInfo dismisses it. A
	 * "FAIL" status and any other status each check the errCode for BEX00006, BCL00003 and
	 * BUP00002 in that order. They differ only in logging, in how BUP00002 is shown and in the
	 * fallback text.
	 */
	public void processLogin( String jsonBody, boolean success, Throwable e )
	{
		if(getActivity() == null)
		{
			// No longer attached to an activity so nothing to do here
			return;
		}

		StatusResponse slogincomplete = null;
		// The if has no braces, so it guards the whole try/catch that follows.
		if(success)
			try
			{
				// Map the JSON response directly into our data model on one line. No need to mess with handling JSONException instances
				slogincomplete = mGson.fromJson(jsonBody, StatusResponse.class);
			}
			catch( JsonSyntaxException jse )
			{
				// A JSON syntax error calls sessionInterrupted and then falls through to the null
				// branch below, which also shows a dialog.
				SessionManagerUtil.sessionInterrupted(getActivity());

				slogincomplete = null;
			}

		if(slogincomplete == null)
		{
			Log.v(TAG, "Could not process login, response was null", false );
			dismissProgressDialog();

			if( (e != null && e instanceof java.net.ConnectException) || !Network.isNetworkAvailable( getActivity() ) )
			{
				showLoginErrorDialog("Login", "You have no internet connection.", "login_alert");
			}
			else
			{
				showLoginErrorDialog("Login", "Due to technical problems, the app isn't available. Please return later.", "login_alert");
			}
		}
		else
		{
			if( slogincomplete.getStatus().equals("OK") )
			{
				// Notify the user
				Log.v( TAG, "processLogin() - Login succeeded!", mDebug );

				// Launch the info call to get the data on this session ....
				BenapiClient.get( "YSA/info.json", getActivity().getApplicationContext(), getInfoResponseHandler() );
			} else
			{
				if ( slogincomplete.getStatus().equals("FAIL") )
				{
					Log.v( TAG, "processLogin() - Login failed! MSG = " + slogincomplete.getMessage() + "(Error Code = " + slogincomplete.getErrCode() + ")", mDebug );
					dismissProgressDialog();

					// contains rather than equals, so the code is also found inside a longer
					// errCode string.
					if ( slogincomplete.getErrCode() != null && slogincomplete.getErrCode().contains( "BEX00006" ) )
					{
						// Check to see if EmClient ID is != null and add "-SUNSET"...
						if( selectedClient != null && selectedClient.getEmClientId() != null ) {

							Log.v( TAG, "processLogin() - Setting Sunset Indicator to SharedPreferences for Client: " + selectedClient.getClientName(), mDebug );
							// With an emClientId of "ABC123", setClientId receives
							// "ABC123-SUNSET". createClientView and saveSharedPreferences follow,
							// so the changed view is shown now and rebuilt on the next launch.
							selectedClient.setClientId(selectedClient.getEmClientId() + "-SUNSET");
						}

						createClientView(selectedClient);

						// Save user ID and client ID to SharedPreferences for a correct UI on next launch of the app
						saveSharedPreferences();
					}
					else if( slogincomplete.getErrCode() != null && slogincomplete.getErrCode().contains( "BCL00003" ) )
					{
						// Check to see if EmClient ID is != null and add "-ALEGEUS"...
						if( selectedClient != null && selectedClient.getEmClientId() != null
								&& selectedClient.getEmClientId().toUpperCase().indexOf("ALEGEUS") < 0) {

							Log.v( TAG, "processLogin() - Setting Alegeus Converted ClientId Indicator to SharedPreferences for Client: " + selectedClient.getClientName(), mDebug );
							selectedClient.setClientId(selectedClient.getEmClientId() + "-ALEGEUS");
						}

						createClientView(selectedClient);

						// Save user ID and client ID to SharedPreferences for a correct UI on next launch of the app
						saveSharedPreferences();
					}
					else if( slogincomplete.getErrCode() != null && slogincomplete.getErrCode().contains( "BUP00002" ) )
					{
						// Show error message in alert box. Force showing a call us button if no options are provided.
						prepLoginErrorDialog(slogincomplete);
					} else
					{
						// Show error message in alert box
						showLoginErrorDialog("Login", slogincomplete.getMessage() + " <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert");
					}
				} else
				{
					dismissProgressDialog();

					if ( slogincomplete.getErrCode() != null && slogincomplete.getErrCode().contains( "BEX00006" ) )
					{
						Log.v( TAG, "processLogin() - Client Converted to Sunset. MSG = " + slogincomplete.getMessage() + "(Error Code = " + slogincomplete.getErrCode() + ")", mDebug );

						// Check to see if EmClient ID is != null and add "-SUNSET"...
						if( selectedClient != null && selectedClient.getEmClientId() != null ) {

							selectedClient.setClientId(selectedClient.getEmClientId() + "-SUNSET");
						}

						createClientView(selectedClient);

						// Save user ID and client ID to SharedPreferences for a correct UI on next launch of the app 
						saveSharedPreferences();
					}
					else if( slogincomplete.getErrCode() != null && slogincomplete.getErrCode().contains( "BCL00003" ) )
					{
						Log.v( TAG, "processLogin() - Client Converted to Alegeus. MSG = " + slogincomplete.getMessage() + "(Error Code = " + slogincomplete.getErrCode() + ")", mDebug );

						// Check to see if EmClient ID is != null and add "-ALEGEUS"...
						if( selectedClient != null && selectedClient.getEmClientId() != null
								&& selectedClient.getEmClientId().toUpperCase().indexOf("ALEGEUS") < 0) {

							selectedClient.setClientId(selectedClient.getEmClientId() + "-ALEGEUS");
						}

						createClientView(selectedClient);

						// Save user ID and client ID to SharedPreferences for a correct UI on next launch of the app
						saveSharedPreferences();
					}
					else if( slogincomplete.getErrCode() != null && slogincomplete.getErrCode().contains( "BUP00002" ) )
					{
						// Show the client's bad password message in alert box
						showLoginErrorDialog(getTitleText(), getBodyText() + " <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert");
					} else 
					{
						// Show a generic technical problem message
						showLoginErrorDialog("Login", "Due to technical problems, the app isn't available. Please return later. <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert" );
					}
				}
			}
		}
	}

	/**
	 * Runs when the user taps a dropdown row. It enables the credential fields and takes the row's
	 * Client from the current adapter. The view and help links are then rebuilt for that client,
	 * and the lookup gate closes until the next edit.
	 */
	private void registerClientNameClickListener()
	{
		AdapterView.OnItemClickListener clientListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
				txtUsername.setEnabled(true);
				txtPassword.setEnabled(true);

				selectedClient = claClientListAdapter.getItem(itemIndex);

				createClientView(selectedClient);

				doClientLookup = false;

				atvClientName.setError(null);

				// Add the help message to the screen
				if (selectedClient.getBadPasswordMessageList() != null && selectedClient.getBadPasswordMessage(0) != null) {

					setHelpMessage(selectedClient.getBenefitCenterURL(), selectedClient.getPhoneNumber(),
							selectedClient.getBadPasswordMessage(0).getTitle(), selectedClient.getBadPasswordMessage(0).getBody(), selectedClient.getBadPasswordMessage(0).getShowCallButton(),
							selectedClient.getBadPasswordMessage(0).getCallButtonCustomNumber(), selectedClient.getBadPasswordMessage(0).getShowURLButton(),
							selectedClient.getBadPasswordMessage(0).getUrlButtonCustomURL());

				} else {

					setHelpMessage(selectedClient.getBenefitCenterURL(), selectedClient.getPhoneNumber());

				}
			}
		};

		atvClientName.setOnItemClickListener( clientListener );
	}

	/**
	 * onTextChanged reopens the lookup gate on every edit. If the text no longer matches the
	 * restored name, ignoring case, it also drops the restored client and resets the help text. An
	 * exact name match in the current adapter then selects that client and closes the gate again.
	 * afterTextChanged always calls doClientLookup, which sends a request only if the gate is
	 * still open. For example, with "Sample Co" restored, deleting the "o" clears selectedClient
	 * and searches for "Sample C".
	 */
	private void registerClientNameTextChangedListener() {

		atvClientName.removeTextChangedListener(clientNameWatcher); // onResume registers again on every return
		clientNameWatcher =
				new TextWatcher() {
					@Override
					public void onTextChanged( CharSequence s, int start, int before, int count ) {
						doClientLookup = true;

						if( !clientRestoredFromPrefsName.equalsIgnoreCase(s.toString()) ) {
							clientRestoredFromPrefs = false;
							clientRestoredFromPrefsName = "";
							selectedClient = null;
							removeHelpMessage();
						}

						// Selecting by name here means typing a listed name exactly works like
						// tapping it, even without a dropdown click.
						if(claClientListAdapter != null && claClientListAdapter.containsClient(s.toString()))
						{
							selectedClient = claClientListAdapter.findClientByName(s.toString());

							doClientLookup = false;

							setProgressIndicatorState(false);
						}
					}

					@Override public void beforeTextChanged( CharSequence s, int start, int count,
									   int after ) {}

					@Override public void afterTextChanged( Editable s ) {

						doClientLookup(s.toString());
					}

				};
		atvClientName.addTextChangedListener(clientNameWatcher);
	}

	/**
	 * Shows the no-internet dialog when offline, and the one-button technical dialog when no
	 * certificates are loaded. Otherwise each field is checked and its error set or cleared
	 * separately, so all missing inputs show at once. Blankness is tested on trimmed text, but
	 * doLogin receives the untrimmed username and password.
	 */
	private void registerLoginButtonClickListener(){
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick( View v ) {

				if( !Network.isNetworkAvailable( getActivity() ) ){
					showLoginErrorDialog("Login", "You have no internet connection.", "login_alert");
				} else {
					
					if (ReimburseMeApplication.getCertificates() == null) {

			    		showLoginErrorDialogOneButton("Technical Error", "Due to technical problems, the app isn't available. Return later. (Error code: BEX00006)", "login_alert");

					} else {

					boolean isValid = true;

					if (selectedClient == null) {
						atvClientName.setError("Please select a Company Name.");
						isValid = false;
					} else {
						Log.v(TAG, selectedClient.getClientName() + " is selected", mDebug);
						atvClientName.setError(null);
					}

					if (txtUsername.getText().toString().trim().equals("")) {
						txtUsername.setError("Please enter your User ID.");
						isValid = false;
					} else {
						txtUsername.setError(null);
					}

					if (txtPassword.getText().toString().trim().equals("")) {
						txtPassword.setError("Please enter your Password.");
						isValid = false;
					} else {
						txtPassword.setError(null);
					}

					if (isValid) {
						doLogin(selectedClient.getEmClientId(), txtUsername.getText().toString(), txtPassword.getText().toString());
                
					}
				}
			}
		}
	};

	btnLogin.setOnClickListener(clickListener);
	}

private void registerLoginButtonLongClickListener(){
	View.OnLongClickListener clickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v) {
			try {
				doFakeLogin();
			} catch (ParseException e) {
				Log.e( TAG, Log.getStackTraceString(e));
			}

			return true;
		}
	};

	btnLogin.setOnLongClickListener(clickListener);
}

/**
 * Needs a selected client. An emClientId containing the marker text, in any case, opens the other
 * app through openScaApp. Any other id just re-applies createClientView for the current client.
 */
private void registerOpenSmartChoiceAppButtonClickListener(){
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v ) {

			if( !Network.isNetworkAvailable( getActivity() ) )
			{
				showLoginErrorDialog("Login", "You have no internet connection.", "login_alert");
			}
			else
			{

				boolean isValid = true;

				if( selectedClient == null ){
					atvClientName.setError( "Please select a Company Name." );
					isValid = false;
				} else {
					Log.v( TAG, selectedClient.getClientName() + " is selected", mDebug );
					atvClientName.setError( null );
				}			

				if(isValid)
				{

					if(selectedClient.getEmClientId() != null && selectedClient.getEmClientId().toUpperCase().indexOf("ALEGEUS") > -1 )
					{
						// Open Smart Choice App
						openScaApp();
					} else {
						Log.v(TAG, "User Changed Company Name, Switch to Login View instead Open App.", mDebug);
						createClientView(selectedClient);
					}

				}


			}



		}
	};

	btnOpenScaApp.setOnClickListener(clickListener);
}

	/**
	 * Launches the installed app through its launch intent. Without one, it opens a market: URI,
	 * and if nothing handles that, the store's https page. The first two starts use the
	 * application context, which needs FLAG_ACTIVITY_NEW_TASK to start an activity outside an
	 * activity context. The last fallback uses the fragment's own startActivity, so it needs no
	 * flag.
	 */
	private void openScaApp(){
		String appPackageName = "com.alight.fismobile";
		Intent intent = getActivity().getApplicationContext().getPackageManager().getLaunchIntentForPackage(appPackageName);

		if (intent != null) {
			// We found the activity now start the activity
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getActivity().getApplicationContext().startActivity(intent);
		} else {
			try {
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				in.setData(Uri.parse("market://details?id=" + appPackageName));

				Log.v( TAG, "Client " + selectedClient.getClientName() + " Redirected to Smart Choice Mobile App : " + "market://details?id=" + appPackageName, mDebug );
				getActivity().getApplicationContext().startActivity(in);

			}  catch (android.content.ActivityNotFoundException anf) {

				Log.v( TAG, "Client " + selectedClient.getClientName() + " Redirected to Smart Choice Mobile App : " + "https://play.google.com/store/apps/details?id=" + appPackageName, mDebug );

				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
				startActivity(i);

			}
		}
	}

	/**
	 * Same checks as the other open-app button, except that any non-null emClientId opens the app;
	 * a null id re-applies createClientView.
	 */
	private void registerOpenAlightOneAppButtonClickListener(){
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick( View v ) {

				if( !Network.isNetworkAvailable( getActivity() ) )
				{
					showLoginErrorDialog("Login", "You have no internet connection.", "login_alert");
				}
				else
				{

					boolean isValid = true;

					if( selectedClient == null ){
						atvClientName.setError( "Please select a Company Name." );
						isValid = false;
					} else {
						Log.v( TAG, selectedClient.getClientName() + " is selected", mDebug );
						atvClientName.setError( null );
					}			

					if(isValid)
					{

						if(selectedClient.getEmClientId() != null)
						{
							// Open Alight One App
							openAlightOneApp();
						} else {
							Log.v(TAG, "User Changed Company Name, Switch to Login View instead Open App.", mDebug);
							createClientView(selectedClient);
						}

					}


				}



			}
		};

		btnOpenAlightOneApp.setOnClickListener(clickListener);
	}
	
	/**
	 * Follows the same three-step launch fallback as openScaApp, for a different package name.
	 */
	private void openAlightOneApp() {

		String appPackageName = "com.alightsolutions.benefitscenter";
		Intent intent = getActivity().getApplicationContext().getPackageManager().getLaunchIntentForPackage(appPackageName);

		if (intent != null) {
			// We found the activity now start the activity
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			getActivity().getApplicationContext().startActivity(intent);
		} else {
			try {
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				in.setData(Uri.parse("market://details?id=" + appPackageName));

				Log.v( TAG, "Client " + selectedClient.getClientName() + " Redirected to Alight One Mobile App : " + "market://details?id=" + appPackageName, mDebug );
				getActivity().getApplicationContext().startActivity(in);

			}  catch (android.content.ActivityNotFoundException anf) {

				Log.v( TAG, "Client " + selectedClient.getClientName() + " Redirected to Alight One Mobile App : " + "https://play.google.com/store/apps/details?id=" + appPackageName, mDebug );
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
				startActivity(i);
			}
		}

	}
	
/**
 * Flags the password field whenever an edit leaves it blank. The earlier watcher is removed first,
 * because onResume calls this on every resume and would otherwise stack copies.
 */
private void registerPasswordTextChangedListener() {

	txtPassword.removeTextChangedListener(passwordTextWatcher);
	passwordTextWatcher =
			new TextWatcher() {
				@Override
				public void onTextChanged( CharSequence s, int start, int before, int count ) {
				}

				@Override public void beforeTextChanged( CharSequence s, int start, int count,
								   int after ) {}

				@Override
				public void afterTextChanged( Editable s ) {
					if (txtPassword.getText().toString().trim().equals("")) {
						txtPassword.setError("Please enter your Password.");
					} else {
						txtPassword.setError(null);
					}
				}
			};
	txtPassword.addTextChangedListener(passwordTextWatcher);
}

private void registerSaveUserIdClickListener()
{
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v ){ }
	};

	chkSaveUserId.setOnClickListener(clickListener);
}

/**
 * Same pattern as the password watcher, for the user ID field.
 */
private void registerUsernameTextChangedListener() {

	txtUsername.removeTextChangedListener(usernameTextWatcher);
	usernameTextWatcher =
			new TextWatcher() {
				@Override
				public void onTextChanged( CharSequence s, int start, int before, int count ) {
				}

				@Override public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

				@Override
				public void afterTextChanged( Editable s ) {
					if (txtUsername.getText().toString().trim().equals("")) {
						txtUsername.setError("Please enter your User ID.");
					} else {
						txtUsername.setError(null);
					}
				}
			};
	txtUsername.addTextChangedListener(usernameTextWatcher);
}

/**
 * Opens WebViewport with the terms asset page as the "AssetsPage" extra and logs a logged-out page
 * view. The label's current text is then rewrapped with an underline.
 */
private void registerTermsClickListener(){
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			Intent i = new Intent (v.getContext().getApplicationContext(), WebViewport.class );
			i.putExtra("AssetsPage", AssetPages.TERMS_OF_USE);

			trackPageView("Information: Terms and Conditions (Logged Out)");
			startActivity(i);
		}
	};

	txtTermsOfUse.setOnClickListener(clickListener);
	SpannableString spanString = new SpannableString(txtTermsOfUse.getText().toString());
	spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
	txtTermsOfUse.setText(spanString);
}

/**
 * Same as the terms link, with the privacy policy asset page.
 */
private void registerPrivacyClickListener(){

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			Intent i = new Intent (v.getContext().getApplicationContext(), WebViewport.class );
			i.putExtra("AssetsPage", AssetPages.PRIVACY_POLICY);

			trackPageView("Information: Privacy Policy (Logged Out)");
			startActivity(i);
		}
	};

	txtPrivacyPolicy.setOnClickListener(clickListener);
	SpannableString spanString = new SpannableString(txtPrivacyPolicy.getText().toString());
	spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
	txtPrivacyPolicy.setText(spanString);
}

/**
 * The user ID is filled in only when a stored value exists and the "Encrypted" flag is set. The
 * client is rebuilt only when both name and id keys exist. Missing message fields read as "",
 * which the detailed setHelpMessage treats as call off and URL on: a client saved with only a URL
 * therefore shows the web link and no call prompt.
 */
private void restoreSharedPreferences()
{
	// Fetch the application preferences file
	SharedPreferences prefs = getActivity().getSharedPreferences("ReimburseMePrefsFile", Context.MODE_PRIVATE );
	String strUser = prefs.getString(USERNAME, "");

	if( !strUser.equals( "" ) && prefs.getBoolean("Encrypted", false) )
	{
		strUser = Person.decryptText(strUser, "UTF-8");
		txtUsername.setText(strUser);
	}

	// Now fetch the check box state
	chkSaveUserId.setChecked( prefs.getBoolean(SAVE_USER_ID, false ) );

	// Now try to restore their last used client name and client id
	if( prefs.contains( CLIENT_NAME ) && prefs.contains( CLIENT_ID ) )
	{
		String strClientName = prefs.getString(CLIENT_NAME, "");
		String strClientId = prefs.getString(CLIENT_ID, "");
		String bcUrl = prefs.getString(BC_URL, "");
		String bcPhone = prefs.getString(BC_PHONE, "");
		String title = prefs.getString(PSWD_TITLE, "");
		String body = prefs.getString(PSWD_BODY, "");
		String showCallButton = prefs.getString(PSWD_SHOW_CALL_BUTTON, "");
		String callButtonCustomNumber = prefs.getString(PSWD_CALL_BUTTON_CUSTOM_NUMBER, "");
		String showURLButton = prefs.getString(PSWD_SHOW_URL_BUTTON, "");
		String urlButtonCustomURL = prefs.getString(PSWD_URL_BUTTON_CUSTOM_URL, "");

		// These globals are set from preferences before any login, so they already hold the
		// restored client when the screen opens.
		ApplicationVariables.CLIENT = strClientName;
		ApplicationVariables.CLIENT_ID_VALUE = strClientId;

		List<BadPasswordMessage> list = new ArrayList<BadPasswordMessage>();
		BadPasswordMessage badPasswordMessage = new BadPasswordMessage(title, body, showCallButton,
				callButtonCustomNumber, showURLButton, urlButtonCustomURL);
		list.add(badPasswordMessage);

		selectedClient = new Client( strClientName, strClientId, bcUrl, bcPhone, list );
		createClientView(selectedClient);

		// Setting the text here fires an attached watcher. On resume, clientRestoredFromPrefsName
		// still holds the name from the earlier restore, so an unchanged name does not clear the
		// client.
		atvClientName.setText(strClientName);

		if (showCallButton != null && showURLButton != null) {
			setHelpMessage(bcUrl, bcPhone, title, body, showCallButton, callButtonCustomNumber, showURLButton, urlButtonCustomURL);
		}
		else {
			setHelpMessage(selectedClient.getBenefitCenterURL(), selectedClient.getPhoneNumber());
		}

		// Set the flag for a client restored from preferences
		clientRestoredFromPrefs = true;
		clientRestoredFromPrefsName = strClientName;
	}
}

/**
 * Writes the client's name, emClientId, help URL and phone, plus the six message fields or nulls
 * when there is no message. Putting a null string removes that key in SharedPreferences, which is
 * why restoreSharedPreferences reads "" for it later. commit writes synchronously before
 * returning.
 */
private void saveSharedPreferences()
{
	// Get the current preferences
	SharedPreferences prefs = getActivity().getSharedPreferences("ReimburseMePrefsFile", Context.MODE_PRIVATE );
	SharedPreferences.Editor editor = prefs.edit();

	// Store the selected clients information
	if( selectedClient != null )
	{
		editor.putString(CLIENT_NAME, selectedClient.getClientName() );
		editor.putString(CLIENT_ID, selectedClient.getEmClientId());
		editor.putString(BC_URL, selectedClient.getBenefitCenterURL());
		editor.putString(BC_PHONE, selectedClient.getPhoneNumber());

		if (selectedClient.getBadPasswordMessageList() != null && selectedClient.getBadPasswordMessage(0) != null) {

			editor.putString(PSWD_TITLE, selectedClient.getBadPasswordMessage(0).getTitle());
			editor.putString(PSWD_BODY, selectedClient.getBadPasswordMessage(0).getBody());
			editor.putString(PSWD_SHOW_CALL_BUTTON, selectedClient.getBadPasswordMessage(0).getShowCallButton());
			editor.putString(PSWD_CALL_BUTTON_CUSTOM_NUMBER, selectedClient.getBadPasswordMessage(0).getCallButtonCustomNumber());
			editor.putString(PSWD_SHOW_URL_BUTTON, selectedClient.getBadPasswordMessage(0).getShowURLButton());
			editor.putString(PSWD_URL_BUTTON_CUSTOM_URL, selectedClient.getBadPasswordMessage(0).getUrlButtonCustomURL());

		} else {

			editor.putString(PSWD_TITLE, null);
			editor.putString(PSWD_BODY, null);
			editor.putString(PSWD_SHOW_CALL_BUTTON, null);
			editor.putString(PSWD_CALL_BUTTON_CUSTOM_NUMBER, null);
			editor.putString(PSWD_SHOW_URL_BUTTON, null);
			editor.putString(PSWD_URL_BUTTON_CUSTOM_URL, null);
		}
	}

	// Store the username if they checked the box ...
	if( chkSaveUserId.isChecked() )
	{
		// With the switch on but a blank field, nothing is written for the user ID, so an earlier
		// stored value remains.
		if( !txtUsername.getText().toString().trim().equals(""))
		{
			String strUser = Person.encryptText(txtUsername.getText().toString(), "UTF-8");
			editor.putString(USERNAME, strUser);
			editor.putBoolean("saveUserId", true);
			editor.putBoolean("Encrypted", true);
		}
	} else
	{
		// With the switch off the whole preferences file is wiped, not just the user ID.
		// Editor.clear() is applied first on commit whatever the call order, so the client fields
		// put above are kept and only the user ID and switch state are forgotten.
		editor.clear();
	}

	editor.commit(); // apply changes
}

// Alert dialog method
public void showLoginErrorDialog( String titleMsg, String bodyMsg, String dialogTag )
{
	// Shows the standard Try Again / Call Us alert with all action codes reset to 0. If an alert
	// is already on screen, the new one is dropped rather than stacked, so only the first error of
	// a burst is seen. The dialog is added with state loss allowed, so a response arriving after
	// the state was saved still shows it.
	if(getActivity() == null)
	{
		// Not attached to an activity anymore in this instance so we can't do anything here ...
		return; 
	}

	posMethod = 0;
	negMethod = 0;
	neuMethod = 0;

	if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing() ) {
		return;
	}

	alert = AlertDialogFragment.newInstance(titleMsg, bodyMsg, "Try Again", "Call Us");
	alert.setTargetFragment(this, 100);

	show(getActivity().getSupportFragmentManager(), alert, dialogTag, true);
}

// Alert dialog method
public void showLoginErrorDialogOneButton( String titleMsg, String bodyMsg, String dialogTag )
{
	// Single-button variant, used when no help link is visible or certificates are missing.
	if(getActivity() == null)
	{
		// Not attached to an activity anymore in this instance so we can't do anything here ...
		return; 
	}

	posMethod = 0;
	negMethod = 0;
	neuMethod = 0;

	if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing() ) {
		return;
	}

	alert = AlertDialogFragmentOne.newInstance(titleMsg, bodyMsg, "Try Again");
	alert.setTargetFragment(this, 100);

	show(getActivity().getSupportFragmentManager(), alert, dialogTag, true);
}

// Alert dialog method
public void showLoginErrorDialogThreeButton( String titleMsg, String bodyMsg, String dialogTag )
{
	// Three-button variant, used by prepLoginErrorDialog when both a phone number and a web link
	// are visible.
	if(getActivity() == null)
	{
		// Not attached to an activity anymore in this instance so we can't do anything here ...
		return; 
	}

	posMethod = 0;
	negMethod = 0;
	neuMethod = 0;

	if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing() ) {
		return;
	}

	alert = AlertDialogFragmentThree.newInstance(titleMsg, bodyMsg, "Try Again", "Call Us", "Visit Site");
	alert.setTargetFragment(this, 100);

	show(getActivity().getSupportFragmentManager(), alert, dialogTag, true);
}

/**
 * commitAllowingStateLoss does not throw when the activity has already saved its state, which can
 * happen when an async response arrives in the background; commit would throw
 * IllegalStateException there.
 */
public void show( FragmentManager manager, DialogFragment fragment, String tag, boolean allowStateLoss )
{
	FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
	transaction.add(fragment, tag );

	// allow the dialog to be recreated and survive orientation changes
	if( allowStateLoss ) {
		transaction.commitAllowingStateLoss();
	} else {
		transaction.commit();
	}
}

/**
 * A new non-cancelable dialog for each login attempt, shown under "login_progress", the tag
 * onActivityCreated searches for. Its dismissal happens in processLogin or processInfo depending
 * on where the flow stops.
 */
private void showProgressDialog() {
	if(getActivity() == null)
	{
		// Something has happened and now the activity is gone ...
		return;
	}

	progress = ProgressDialogFragment.newInstance("Login", "Logging In", Login.class);
	progress.setTargetFragment(this, 200);
	progress.setCancelable(false);
	progress.show(getActivity().getSupportFragmentManager(), "login_progress");
}

/**
 * Hides the number and link rows first, then shows only what the options allow. Defaults: call
 * flag "N" and URL flag "Y" when blank. A custom URL beats the client URL and a custom number
 * beats the client phone; the text "null" counts as empty for both. The "or" separator needs both
 * a call number and a link. If neither a number nor a link ends up shown, the questions and
 * forgot-ID links are hidden.
 */
private void setHelpMessage(String webUrl, String phone, String title, String body,
							String showCallButton, String callButtonCustomNumber, String showURLButton, String urlButtonCustomURL) {

	txtGenericTextNumb.setVisibility(View.GONE);
	txtGenericText.setVisibility(View.GONE);
	txtWeblink.setVisibility(View.GONE);

	if (showCallButton == null || showCallButton.equals("")) {
		showCallButton = "N";
	}
	if (showURLButton == null || showURLButton.equals("")) {
		showURLButton = "Y";
	}

	boolean useCustomUrl = false;
	boolean useWebUrl = false;
	if (urlButtonCustomURL != null && !urlButtonCustomURL.equals("") && !urlButtonCustomURL.equals("null")) {
		useCustomUrl = true; //custom url entered, show that instead
	}
	else if (webUrl != null && !webUrl.equals("") && !webUrl.equals("null")) {
		useWebUrl = true;
	}

	String bcPhone = phone;
	if (callButtonCustomNumber != null && !callButtonCustomNumber.equals("") && !callButtonCustomNumber.equals("null")) {
		bcPhone = callButtonCustomNumber;
	}
	else if (bcPhone == null || bcPhone.equals("") || bcPhone.equals("null")){
		// From here on a null bcPhone means no usable number. For example a client phone of "null"
		// with no custom number leaves bcPhone null, and the call row shows only through the
		// default-number branch below.
		bcPhone = null;
	}

	if (showURLButton.equals("Y") && (useCustomUrl || useWebUrl)) {

		txtWeblink.setVisibility(View.VISIBLE);
		txtWeblink.setText(Html.fromHtml("Go to your "));

		txtWebBCLink.setVisibility(View.VISIBLE);

		if (useCustomUrl) {
			workingBcUrl = urlButtonCustomURL;
			txtWebBCLink.setText(Html.fromHtml("<a href=\""+ urlButtonCustomURL +"\"> Benefits Site</a>"));
			txtWebBCLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					trackEvent("Internal Link", "Click", "Benefits Center", 42);

					String finalBcUrl = urlButtonCustomURL;
					if (!urlButtonCustomURL.startsWith("http://") && !urlButtonCustomURL.startsWith("https://"))
						finalBcUrl = "http://" + urlButtonCustomURL;

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalBcUrl));
					startActivity(browserIntent);
				}
			});
		}
		else if (useWebUrl) {
			workingBcUrl = webUrl;
			txtWebBCLink.setText(Html.fromHtml("<a href=\""+ webUrl +"\"> Benefits Site</a>"));
			txtWebBCLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					trackEvent("Internal Link", "Click", "Benefits Center", 42);

					String finalBcUrl = webUrl;
					if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://"))
						finalBcUrl = "http://" + webUrl;

					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalBcUrl));
					startActivity(browserIntent);
				}
			});
		}

		if (showCallButton.equals("Y") && bcPhone != null && !bcPhone.equals("null") && showURLButton.equals("Y")
				&& (useCustomUrl || useWebUrl)) {
			txtOr.setVisibility(View.VISIBLE);
		}

		// Only reached when a link is shown: with call on but no number, the default number from
		// R.string.phone_number is displayed instead.
		if (bcPhone == null && showCallButton.equals("Y")) {
			// no phone available, show the default number
			txtGenericText.setText("Call ");
			txtGenericText.setVisibility(View.VISIBLE);
			txtGenericTextNumb.setVisibility(View.VISIBLE);

			SpannableString spanString = new SpannableString(getResources().getString(R.string.phone_number).toString());
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
			txtGenericTextNumb.setText(spanString);
		}
	}

	if (bcPhone != null && showCallButton.equals("Y")) {

		txtGenericText.setVisibility(View.VISIBLE);
		txtGenericTextNumb.setVisibility(View.VISIBLE);

		SpannableString spanString = new SpannableString(bcPhone.toString());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		txtGenericTextNumb.setText(spanString);

		// The longer "we can help" prefix appears when the number is the only help shown; next to
		// a link the text is just "Call ".
		if ((!useCustomUrl && !useWebUrl) || !showURLButton.equals("Y")) {

			txtGenericText.setText(getString(R.string.we_can_help_text) + " Call ");
		}
		else {

			txtGenericText.setText("Call ");
		}
	}

	if (txtGenericTextNumb.getVisibility() == View.GONE && txtWeblink.getVisibility() == View.GONE) {

		//no phone or web link shown, hide options
		txtQuestions.setVisibility(View.GONE);
		txtForgotUidPwd.setVisibility(View.GONE);
	}

	// The click handler reads the number text at click time, so whichever number the code above
	// set is the one dialed.
	if (txtGenericTextNumb.getVisibility() == View.VISIBLE) {

		SpannableString spanString = new SpannableString(txtGenericTextNumb.getText().toString());
		spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
		txtGenericTextNumb.setText(spanString);

		txtGenericTextNumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				trackEvent("Dialer Link", "Click", PhoneNumberUtils.stripSeparators(txtGenericTextNumb.getText().toString()),
						42);

				String uri = "tel:" + PhoneNumberUtils.convertKeypadLettersToDigits(txtGenericTextNumb.getText().toString());
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});
	}
}

/**
 * Used when a client has no bad-password message, or by restoreSharedPreferences for a client
 * without message fields. A usable URL shows the link and the "or" separator; if the phone is then
 * unusable, the default number is shown. A usable phone shows the selected client's number, with
 * the "we can help" prefix only when there is no link.
 */
private void setHelpMessage(String webUrl, String phone) {

	if(webUrl != null && !"".equals(webUrl) && !"null".equalsIgnoreCase(webUrl))
	{
		txtWeblink.setVisibility(View.VISIBLE);
		txtWeblink.setText(Html.fromHtml("Go to your "));

		txtWebBCLink.setVisibility(View.VISIBLE);
		txtWebBCLink.setText(Html.fromHtml("<a href=\""+ webUrl +"\"> Benefits Site</a>"));
		txtWebBCLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				trackEvent("Internal Link", "Click", "Benefits Center", 42);

				String bcUrl = webUrl;
				if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://"))
					bcUrl = "http://" + webUrl;

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bcUrl));
				startActivity(browserIntent);
			}
		});

		txtOr.setVisibility(View.VISIBLE);

		if(phone == null || "".equals(phone) || "null".equalsIgnoreCase(phone)){
			txtGenericText.setText("Call ");

			txtGenericTextNumb.setVisibility(View.VISIBLE);
			txtGenericTextNumb.setText(getResources().getString(R.string.phone_number));
		}

	}

	if(phone != null && !"".equals(phone) && !"null".equalsIgnoreCase(phone))
	{
		txtGenericTextNumb.setVisibility(View.VISIBLE);
		txtGenericTextNumb.setText(selectedClient.getPhoneNumber());

		if(webUrl != null && !"".equals(webUrl) && !"null".equalsIgnoreCase(webUrl)){
			txtGenericText.setText("Call ");
		} else {
			txtGenericText.setText(getString(R.string.we_can_help_text) + " Call ");
		}
	}

	SpannableString spanString = new SpannableString(txtGenericTextNumb.getText().toString());
	spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
	txtGenericTextNumb.setText(spanString);

	txtGenericTextNumb.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			trackEvent("Dialer Link", "Click", PhoneNumberUtils.stripSeparators(txtGenericTextNumb.getText().toString()),
					42);

			String uri = "tel:" +  PhoneNumberUtils.convertKeypadLettersToDigits(txtGenericTextNumb.getText().toString());
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse(uri));
			startActivity(intent);
		}
	});
}

/**
 * Restores the default prompt and number and hides the link row and separator. The text watcher
 * calls it when the typed name no longer matches the restored client.
 */
private void removeHelpMessage(){

	txtGenericText.setText("We can help. Call ");
	txtGenericText.setVisibility(View.VISIBLE);
	txtGenericTextNumb.setVisibility(View.VISIBLE);

	SpannableString spanString = new SpannableString(getResources().getString(R.string.phone_number).toString());
	spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
	txtGenericTextNumb.setText(spanString);

	txtOr.setVisibility(View.GONE);
	txtWeblink.setVisibility(View.GONE);
	txtWebBCLink.setVisibility(View.GONE);
}

/**
 * Built straight from AlertDialog.Builder rather than a DialogFragment, so the fragment manager
 * does not track it across recreation. It cannot be cancelled, so continueLogin runs only from the
 * OK button.
 */
public void showMessagePauseLogin(String title, String message) {

	FragmentActivity activity = getActivity();

	android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);

	builder.setCancelable(false);

	if(title != null)
		builder.setTitle(title);

	TextView msg =  new TextView(activity);
	msg.setText( "\n" + message + "\n" );
	msg.setTextSize(16);
	msg.setPadding(55, 0, 0, 0);
	msg.setTextColor( getResources().getColor(R.color.deep_gray) );

	builder.setView(msg);
	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {

			continueLogin();

		}

	});

	builder.show();

}

/**
 * Non-cancelable OK dialog shown under "alert_message". processInfo uses it for accounts not
 * eligible for mobile, and the login goes no further.
 */
public void showMessage( String title, String message ) {
	Log.v(TAG, "title"+ title, mDebug);
	mOkAlert = OkDialogFragment.newInstance(title, message, getResources().getString(R.string.ok));
	mOkAlert.setCancelable(false);
	mOkAlert.show(getActivity().getSupportFragmentManager(), "alert_message");
}

/**
 * Users who have accepted the terms go straight to FragmentHost; others get a logged page view and
 * TermsOfService, with the encrypted username that hasAcceptedTermsOfService later looks up.
 */
private void continueLogin(){

	if(hasAcceptedTermsOfService(txtUsername.getText().toString()))
	{
		Intent i = new Intent (getActivity().getApplicationContext(), FragmentHost.class );
		startActivity( i );
	} else {

		// Track this page view
		trackPageView("Information: Terms and Conditions (Logged In)");

		Intent i = new Intent (getActivity().getApplicationContext(), TermsOfService.class );
		i.putExtra("Username", (txtUsername != null && txtUsername.getText() != null) ? Person.encryptText(txtUsername.getText().toString(), "UTF-8"): null);

		startActivity(i);
	}

}

// Alert dialog method with custom buttons and button actions
public void showLoginErrorDialog( String titleMsg, String bodyMsg, String dialogTag, String buttonOne, String buttonTwo, int posMethod, int negMethod)
{
	// Stores the caller's action codes before the already-showing check and leaves neuMethod
	// unchanged. Callers here pass 1/2 for the update prompt, 0/0 for Try Again / Call Us and 0/1
	// for Try Again / Visit Site.
	if(getActivity() == null)
	{
		// Not attached to an activity anymore in this instance so we can't do anything here ...
		return; 
	}

	this.posMethod = posMethod;
	this.negMethod = negMethod;

	if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing() ) {
		return;
	}

	alert = AlertDialogFragment.newInstance(titleMsg, bodyMsg, buttonOne, buttonTwo);
	alert.setTargetFragment(this, 100);

	show(getActivity().getSupportFragmentManager(), alert, dialogTag, true);
}

/**
 * The three getters expose the codes stored by the show methods; every plain show call resets them
 * to 0.
 */
public int getPosMethod() {
	return posMethod;
}

public int getNegMethod() {
	return negMethod;
}

public int getNeuMethod() {
	return neuMethod;
}

/**
 * Opens the market: page for this app's package name.
 */
public void doUpdate()
{
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.setData(Uri.parse("market://details?id=com.melrevo.ysa.reimburseme&hl=en"));
	startActivity(i);
}

/**
 * Finishes the hosting activity, then ends the whole process with System.exit.
 */
public void doClose()
{
	getActivity().finish();
	System.exit(0);
}

/**
 * A null client counts as neither case and gets the normal login form. The first suffix case hides
 * the credential controls and shows the upgrade notice with btnOpenAlightOneApp. The second does
 * the same with btnOpenScaApp. The normal form hides both app buttons and the notice rows.
 */
private void createClientView(Client clientObj){

	boolean isSunsetClient = clientObj != null ? clientObj.checkIfSunsetConvertedClient() : false;
	boolean isAlegeusClient = clientObj != null ? clientObj.checkIfAlegeusConvertedClient() : false;

	if( isSunsetClient )
	{
		txtLoginPrompt.setVisibility(View.GONE);
		txtUsername.setVisibility(View.GONE);
		txtPassword.setVisibility(View.GONE);
		chkSaveUserId.setVisibility(View.GONE);
		btnLogin.setVisibility(View.GONE);
		txtForgotUidPwd.setVisibility(View.GONE);

		txtYourAccUpgrd.setVisibility(View.VISIBLE);

		txtCheckNewScaApp.setVisibility(View.VISIBLE);
		
		btnOpenAlightOneApp.setVisibility(View.VISIBLE);
		txtQuestions.setVisibility(View.VISIBLE);
	}
	else if( isAlegeusClient )
	{
		txtLoginPrompt.setVisibility(View.GONE);
		txtUsername.setVisibility(View.GONE);
		txtPassword.setVisibility(View.GONE);
		chkSaveUserId.setVisibility(View.GONE);
		btnLogin.setVisibility(View.GONE);
		txtForgotUidPwd.setVisibility(View.GONE);

		txtYourAccUpgrd.setVisibility(View.VISIBLE);

		txtCheckNewScaApp.setVisibility(View.VISIBLE);
		btnOpenScaApp.setVisibility(View.VISIBLE);
		txtQuestions.setVisibility(View.VISIBLE);
	}
	else {

		txtLoginPrompt.setVisibility(View.VISIBLE);
		txtUsername.setVisibility(View.VISIBLE);
		txtPassword.setVisibility(View.VISIBLE);
		chkSaveUserId.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.VISIBLE);
		txtForgotUidPwd.setVisibility(View.VISIBLE);

		txtYourAccUpgrd.setVisibility(View.GONE);
		txtCheckNewScaApp.setVisibility(View.GONE);
		btnOpenScaApp.setVisibility(View.GONE);
		btnOpenAlightOneApp.setVisibility(View.GONE);
		txtQuestions.setVisibility(View.GONE);
		
	}

}

/**
 * Without a bad-password message, or with a blank title, the title falls back to "Login".
 */
private String getTitleText(){

	// Reads only the first entry of the client's message list; selectedClient must not be null
	// here.
	BadPasswordMessage badPasswordMessage = selectedClient.getBadPasswordMessageList() == null ? null : selectedClient.getBadPasswordMessageList().get(0);

	if (badPasswordMessage != null && badPasswordMessage.getTitle() != null && !badPasswordMessage.getTitle().equals("")) {
		return badPasswordMessage.getTitle();
	} else {
		return "Login";
	}
}

/**
 * Without a bad-password message, or with a blank body, the body falls back to the generic
 * wrong-credentials text.
 */
private String getBodyText(){

	// Like getTitleText, it reads only the first message and needs a selected client.
	BadPasswordMessage badPasswordMessage = selectedClient.getBadPasswordMessageList() == null ? null : selectedClient.getBadPasswordMessageList().get(0);

	if (badPasswordMessage != null && badPasswordMessage.getBody() != null && !badPasswordMessage.getBody().equals("")) {
		return badPasswordMessage.getBody();
	} else {
		return "You entered an incorrect User ID or Password. Try again or contact us.";
	}
}

/**
 * Picks the dialog from the help rows setHelpMessage left visible. Both rows give three buttons
 * under "login_alert_3". Only the number gives Try Again / Call Us with codes 0/0. Neither row
 * gives a single button. Only the link gives Try Again / Visit Site with codes 0/1. The four
 * branches cover every visibility combination.
 */
private void prepLoginErrorDialog(StatusResponse slogincomplete){

	int txtGenericTextNumbVis = txtGenericTextNumb.getVisibility();
	int txtWeblinkVis = txtWeblink.getVisibility();

	if (txtGenericTextNumbVis == View.VISIBLE && txtWeblinkVis == View.VISIBLE) {

		showLoginErrorDialogThreeButton(getTitleText(), getBodyText() + " <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert_3");

	} else if (txtGenericTextNumbVis == View.VISIBLE && txtWeblinkVis != View.VISIBLE) {

		showLoginErrorDialog(getTitleText(), getBodyText() + " <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert", "Try Again", "Call Us", 0, 0);

	} else if (txtGenericTextNumbVis != View.VISIBLE && txtWeblinkVis != View.VISIBLE) {

		showLoginErrorDialogOneButton(getTitleText(), getBodyText() + " <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert");

	} else if (txtGenericTextNumbVis != View.VISIBLE && txtWeblinkVis == View.VISIBLE){

		showLoginErrorDialog(getTitleText(), getBodyText() + " <small> (Error Code: " + slogincomplete.getErrCode() + ")</small>", "login_alert", "Try Again", "Visit Site", 0, 1);
	}
}

public void doVisitSite() {

	trackEvent("Internal Link", "Click", "Benefits Center", 42);

	String bcUrl = workingBcUrl;
	if (!workingBcUrl.startsWith("http://") && !workingBcUrl.startsWith("https://"))
		bcUrl = "http://" + workingBcUrl;

	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bcUrl));
	startActivity(browserIntent);
}

// Progress indicator is currently not shown
private void setProgressIndicatorState(boolean status)
{
}

/**
 * Called by onCreateView to set the screen title through changeTitle.
 */
@Override
public String getTitle() {
	return TITLE;
}
}
