/*
 * Global constants shared across the app: companion-app package names, preference file names,
 * permission request codes, server error codes, intent extra keys, date format patterns, analytics
 * dimension ids, document-store keys and quick-action ids. Three public static fields are not
 * final and act as process-wide state that any class can read or overwrite.
 */
package com.melrevo.ysa.reimburseme.string;

import com.melrevo.ysa.reimburseme.util.DateUtil;

import java.util.Date;
import java.util.Locale;

/**
 * The following encapsulates application global values.
 */
public final class ApplicationVariables {
	
	/**
	 * Package names of the companion apps used for integration.
	 */
	public static final String ALIGHT_ONE_APP_PACKAGE_NAME = "com.alightsolutions.benefitscenter";
	public static final String SCA_APP_PACKAGE_NAME = "com.alight.fismobile";
		
	/**
	 * Application name values.
	 */
	public static final String APPLICATION_NAME = "Your Spending Account";
	public static final String APPLICATION_VERSION = "0.0.1";

	/**
	 * Character encoding name UTF-8.
	 */
	public static final String UTF8_FORMAT = "UTF-8";
	
	/**
	 * Application preference file name.
	 */
	public static final String PREFS_NAME = "ReimburseMePrefsFile";
	
	/**
	 * Permission request codes.
	 */
	public static final int STORAGE_PERMS = 1; 
	/**
	 * Request codes 0, 1 and 2 are distinct, so a permission result can be matched to the camera,
	 * storage or upload request. A new code must not reuse one of them.
	 */
	public static final int CAMERA_PERMS = 0;
	public static final int UPLOAD_PERMS = 2;
	
	
	public static final String ALEGEUS_CLIENTID_INDICATOR = "ALEGEUS";
	public static final String SUNSET_CLIENTID_INDEICATOR = "SUNSET";
	
	/**
	 * Each of these error codes is three letters followed by five digits, and responses must be
	 * compared against them exactly.
	 */
	public static final String LOGIN_ERROR_CODE ="BUP00002";
	public static final String SUNSET_APP_ERROR_CODE = "BEX00006";
	public static final String ALEGEUS_CLIENT_CONVERTED_ERROR_CODE = "BCL00003";
	
	
	/**
	 * Application return values for sub-activities.
	 */
	public static final int RESULT_NOT_COOL = -3333;
	
	/**
	 * Application intent extras map values.
	 */
	public static final String FROM_PAGE = "previousPage";
	
	/**
	 * Application extra values
	 */
	public static final String IS_ADD_DOC = "isAddDoc";
	public static final String SHOW_FRAGMENT = "show_fragment";
	
	/**
	 * Application generic constants.
	 */
	public static final Locale CURRENCY_LOCALE = Locale.US;
	/**
	 * These are date pattern letters: MM is a two-digit month, dd a two-digit day, yyyy a
	 * four-digit year, HH a 24-hour hour and zz a short time-zone name. The three date-only
	 * patterns put the same parts in three different orders, so parsing text with the wrong one
	 * misreads or rejects it.
	 */
	public static final String SHORT_DATE_FORMAT = "MM-dd-yyyy";
	public static final String EMPTY_STRING = "";
	public static final String NOT_APPLICABLE = "NA";
	public static final String NULL_STRING = "null";
	public static final String ERROR = "Error";
	public static final String MESSAGE = "Message";
	public static final String PAYMENTS_TAG = "payments";
	public static final String PLAN = "plan";
	public static final String CLAIM = "claim";
	public static final String MENU = "Menu";
	public static final String UNDERSCORE = "_";
	public static final String CLICK = "Click";
	public static final String HOME = "Home";
	public static final String BACK = "Back";
	public static final String USERNAME = "Username";
	public static final String TIMSTAMP_FORMAT = "MM-dd-yyyy HH:mm:ss zz";
	public static final String TBA_DATE_FORMAT = "yyyy-MM-dd";
	public static final String UMB_DATE_FORMAT = "yyyyMMdd";
	public static final String IMAGE_URI = "image_uri";
	public static final int TIMEOUT_IN_MINUTES = 30;
	public static final int REQUEST_TIMEOUT = 30;
	
	/**
	 * UMB Enrollment Values
	 */
	public static final String UMB_ENROLLMENT_BANK_ID = "101000695";
	
	/**
	 * Application YSA phone number for support.
	 */
	public static final String YSA_CALL_US_NUMBER = "1-800-555-0100";
	
	/**
	 * Analytics custom dimension values.
	 */
	public static final String CLIENT_NAME = "Client";
	public static final int PERSON_UUID_CUSTOM_ID = 2;
	public static final String PERSON_UUID_NAME = "Person UUID";
	public static final int SDK_LEVEL_CUSTOM_ID = 4;
	public static final String SDK_LEVEL_NAME = "SDK Level";
	public static final int OS_VERSION_CUSTOM_ID = 3;
	public static final String OS_VERSION_NAME = "OS Version";
	public static final int CLIENT_ID_DIMENSION_INDEX = 1;
	public static final int WEB_CHANNEL_DIMENSION_INDEX = 2;
	public static final String WEB_CHANNEL_VALUE = "Reimburse Me App";
	/**
	 * These three fields are not final, so they can change at runtime. A value written by one
	 * screen is seen by every other reader until it is overwritten.
	 */
	public static int ACTIVITY_BACKSTACK_COUNT = 0;
	public static String CLIENT = "";
	public static String  CLIENT_ID_VALUE= "";

	public static final int CLIENT_CUSTOM_ID = 1;
	
	/**
	 * Application claim attachments values.
	 */
	public static final String SUPPORTED_DOC_TYPES = "*.jpg,*.jpeg";
	/**
	 * Keys and codes for claim attachments. CLAIM_E_SIGNATURE and CLAIM_ATTACHMENT_DOC are
	 * single-letter codes that tell a signature apart from a supporting document.
	 */
	public static final String BITMAP_IMAGE = "BitmapImage";
	public static final String BITMAP_IMAGE_SIGNATURE_ONLY = "SignatureOnly";
	public static final String BITMAP_IMAGE_SIGNATURE_PAGE = "SignaturePage";
	public static final String CLAIM_E_SIGNATURE = "E";
	public static final String CLAIM_ATTACHMENT_DOC = "C";
	public static final int MINIMUM_DOC_SIZE = 8000;
	public static final int MAXIMUM_DOC_SIZE = 9001;
	/**
	 * This value is built once when the class loads, so DateUtil.createDate runs during class
	 * initialization. java.util.Date is mutable, so a caller that changes this shared instance
	 * changes it for every other user.
	 */
	public static final Date TBA_LOW_DATE = DateUtil.createDate(1800, 1, 1);
	
	/**
	 * Application account variables.
	 */
	public static final String CHECKING_ACCT = "CHECKING";
	
	/**
	 * Application client operator values.
	 */
	public static final int DEV = 0;
	/**
	 * Operator values count up from DEV at 0 to PU at 5, one per operator. A new operator needs an
	 * unused number.
	 */
	public static final int TU = 1;
	public static final int QA1 = 2;
	public static final int QA2 = 3;
	public static final int QC = 4;
	public static final int PU = 5;
	
	/**
	 * Application Terms of Service variables.
	 */
	public static final String TOS_PREFS = "ToSPrefs";
	public static final int TOS_VERSION = 1;
	
	public static final String ENCRYPTED = "Encrypted";
	
	/**
	 * Application document store values.
	 */
	public static final String UUID = "UUID";
	/**
	 * Keys for one stored document's record. The original, converted and thumbnail copies each get
	 * a directory key and a URI key.
	 */
	public static final String SAVE_LOCATION = "Save Location";
	public static final String FILENAME = "Filename";
	public static final String CLAIM_UUID = "Claim Uuid";
	public static final String ORIGINAL_DIRECTORY = "Original Directory";
	public static final String ORIGINAL_URI = "Original Uri";
	public static final String CONVERTED_DIRECTORY = "Converted Directory";
	public static final String CONVERTED_URI = "Converted Uri";
	public static final String THUMBNAIL_DIRECTORY = "Thumbnail Directory";
	public static final String THUMBNAIL_URI = "Thumbnail Uri";
	
	/**
	 * Application quick action values.
	 */
	public static final int QUICKACTION_ID_REMOVE = 1;
	/**
	 * Ids 1 and 2 must stay distinct so the chosen quick action can be told apart.
	 */
	public static final int QUICKACTION_ID_VIEW = 2;
}
