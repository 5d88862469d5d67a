/*
 * String constants passed to analytics as screen names, event categories, actions and labels.
 * Screen names follow an "Area: Page" form. Several pairs differ only by a state in parentheses,
 * such as logged in or out, or signed or unsigned, so each state is counted as its own screen.
 */
package com.melrevo.ysa.reimburseme.string;

/**
 * Analytics screen, category and label tags used to track use of the application.
 */
public class AnalyticsVariables {
	
	/**
	 * The account claim list and a single claim's detail are separate screen names.
	 */
	public static final String ACCNT_CLAIMS_DTL = "Account Claims: Claim Detail";
	public static final String ACCNT_CLAIMS_LIST = "Account Claims: Claim List";
	public static final String ACCNT_LANDING = "Accounts: Landing";
	/**
	 * Same text as ApplicationVariables.CLICK, but the two are separate constants, so changing one
	 * does not change the other.
	 */
	public static final String ACTION_CLICK = "Click";
	public static final String ALERT_LANDING = "Alerts: Landing";
	/**
	 * Overpayment screens sit under the Alerts area. The repay flow has its own names for
	 * selecting an amount, account information, a summary and a confirmation.
	 */
	public static final String ALERT_OVERPYMNT_NOTICE = "Overpayment: Notice";
	public static final String ALERT_OVER_REPAY = "Overpayment: Ways to Repay";
	public static final String ALERT_OVER_REPAY_ACCT_INFO = "Overpayment Repay: Account Information";
	public static final String ALERT_OVER_REPAY_CONFIRM = "Overpayment Repay: Confirmation";
	public static final String ALERT_OVER_REPAY_SELECT_AMT = "Overpayment Repay: Select Amount";
	public static final String ALERT_OVER_REPAY_SMRY = "Overpayment Repay: Summary";
	/**
	 * Unlike the screen names, this is a prefix ending in an equals sign and a space, not a
	 * complete name.
	 */
	public static final String APP_ERROR_TRACK = "APP ERROR = ";
	/**
	 * Category names that separate dialer, external and internal link events.
	 */
	public static final String CATEGORY_DIALER_LINK = "Dialer Link";
	public static final String CATEGORY_EXTERNAL_LINK = "External Link";
	public static final String CATEGORY_INTERNAL_LINK = "Internal Link";
	public static final String DO_NOT_TRACK = "";
	public static final String DRCT_DEPOSIT_CONFIRM = "Direct Deposit: Confirmation";
	public static final String DRCT_DEPOSIT_CURNT_INFO = "Direct Deposit: Current Information";
	public static final String DRCT_DEPOSIT_FORM = "Direct Deposit: Form";
	/**
	 * Help page names share the "Help Page:" prefix, so all help views can be filtered together by
	 * that prefix.
	 */
	public static final String HELP_PG_CARD_REACT = "Help Page: Card Reactivated";
	public static final String HELP_PG_CARD_SSPND = "Help Page: Card Suspended";
	public static final String HELP_PG_CLAIM_PROGRESS = "Help Page: Claim in Progress";
	public static final String HELP_PG_CLAIM_REFUND = "Help Page: Claim Refunded";
	public static final String HELP_PG_CLAIM_RVW = "Help Page: Claim Under Review";
	public static final String HELP_PG_CLM_COND = "Help Page: Claim Conditions";
	public static final String HELP_PG_CLM_COND_ATT = "Help Page: Claim Conditions (Example Corp)";
	public static final String HELP_PG_CTRB_SETUP = "Help Page: Contribution Setup";
	public static final String HELP_PG_HSA_DPST_ACCT_INFO = "Help Page: HSA Deposit Account Information";
	public static final String HELP_PG_HSA_INVEST_ACCT_INFO = "Help Page: HSA Investment Account Information";
	public static final String HELP_PG_HSA_MM_ACCT_INFO = "Help Page: HSA Money Market Account Information";
	public static final String HELP_PG_PAYBILL_SETUP = "Help Page: Pay Bill Setup";
	public static final String HELP_PG_PEND_AUTH = "Help Page: Pending Authorization";
	public static final String HELP_PG_RCPTS_SENT = "Help Page: Receipts Sent";
	public static final String HELP_PG_REPAY_OVER = "Help Page: How to Repay Overpayment";
	public static final String HELP_PG_RMBRS_SETUP = "Help Page: Get Reimbursed Setup";
	public static final String HELP_PG_UMB = "Help Page: Provided by UMB";
	public static final String HELP_PG_WHAT_DC = "Help Page: What to Send - Dependent Care";
	public static final String HELP_PG_WHAT_HC = "Help Page: What to Send - Health Care";
	/**
	 * The contribution, get-reimbursed and pay-bill flows each have their own form, summary and
	 * confirmation names. Pay bill adds a payee selection screen.
	 */
	public static final String HSA_CONTRIB_CONFIRM = "HSA Contribution: Confirmation";
	public static final String HSA_CONTRIB_FORM = "HSA Contribution: Form";
	public static final String HSA_CONTRIB_SUMMRY = "HSA Contribution: Summary";
	public static final String HSA_GET_REIM_CONFIRM = "HSA Get Reimbursed: Confirmation";
	public static final String HSA_GET_REIM_FORM = "HSA Get Reimbursed: Form";
	public static final String HSA_GET_REIM_SUMMRY = "HSA Get Reimbursed: Summary";
	public static final String HSA_LANDING = "HSA: Landing";
	public static final String HSA_PAYBILL_CONFIRM = "HSA Pay Bill: Confirmation";
	public static final String HSA_PAYBILL_FORM = "HSA Pay Bill: Form";
	public static final String HSA_PAYBILL_SLCT_PAYEE = "HSA Pay Bill: Select Payee";
	public static final String HSA_PAYBILL_SUMMRY = "HSA Pay Bill: Summary";
	public static final String HSA_RECENT_ACTIVITY = "HSA: Recent Activity";
	public static final String INFO_LANDING = "Information: Landing";
	/**
	 * The privacy policy and terms pages are each named twice, for logged-in and logged-out
	 * viewing. Callers must pick the variant that matches the session state.
	 */
	public static final String INFO_PRIVACY_LOGIN = "Information: Privacy Policy (Logged In)";
	public static final String INFO_PRIVACY_LOGOUT = "Information: Privacy Policy (Logged Out)";
	public static final String INFO_TNC_LOGIN = "Information: Terms and Conditions (Logged In)";
	public static final String INFO_TNC_LOGOUT = "Information: Terms and Conditions (Logged Out)";
	/**
	 * These are event labels, not screen names, so they carry no "Area:" prefix.
	 */
	public static final String LABEL_BENE_CENTER = "Benefits Center";
	public static final String LABEL_VISIT_WEB = "Visit Website";
	/**
	 * The login page name has no colon, unlike the other page names here.
	 */
	public static final String LOGIN_PAGE = "Login Page";
	public static final String PAYMNT_LANDING = "Payments: Landing";
	public static final String PROFILE_LANDING = "Profile: Landing";
	/**
	 * Submit-claim screens cover attaching an image, choosing documentation, e-signature capture
	 * on a signature pad, the form, a summary and a confirmation.
	 */
	public static final String SBMT_CLAIM_ATTCH_IMG = "Submit Claim: Attach Image";
	public static final String SBMT_CLAIM_CONFIRM = "Submit Claim: Confirmation";
	public static final String SBMT_CLAIM_FORM = "Submit Claim: Form";
	/**
	 * The signed and unsigned states of the e-signature screen have separate names, so each state
	 * is tracked on its own.
	 */
	public static final String SBMT_CLAIM_GET_ESIGN_SIGNED = "Submit Claim: Get Electronic Signature (Signed)";
	public static final String SBMT_CLAIM_GET_ESIGN_UNSIGNED = "Submit Claim: Get Electronic Signature (Unsigned)";
	public static final String SBMT_CLAIM_SIGN_PAD = "Submit Claim: Signature Pad";
	public static final String SBMT_CLAIM_SLCT_DOC = "Submit Claim: Select Documentation";
	public static final String SBMT_CLAIM_SUMMRY = "Submit Claim: Summary";
}
