/*
 * Central table of string constants: screen identifiers, key names used in JSON objects and hash
 * maps, relative service paths, and fixed status texts such as SUCCESS, FAIL or OK. Code that
 * writes a payload and code that reads it back can name a field through the same constant, so the
 * text has to match in only one place. Several constants under different names hold identical
 * text, so every alias reads and writes the same entry. The nested CustomerProfile class holds a
 * further group of keys, mostly account, payee and address fields.
 */
package com.melrevo.ysa.reimburseme.string;

/**
 * Declared final and holding only static fields, it serves purely as a namespace. Every String
 * field initialised with a literal is a compile-time constant, which javac copies into each class
 * that uses it. A changed value therefore takes effect in those classes only after they are
 * recompiled.
 */
public final class JSONVariables {

    /* Strings used for UI*/
    public static final String CLAIM_SUMMARY_VIEW = "Claim_Summary";
    public static final String CLAIM_DETAIL_VIEW = "Claim_Detail";

    public static final String PAYMENT_SUMMARY_VIEW = "Payment_Sumamry";
    public static final String PAYMENT_DETAIL_VIEW = "Payment_Detail";

    public static final String ALERT_SUMMARY_VIEW = "Alert_Summary";
    public static final String ALERT_DETAIL_VIEW = "Alert_Detail";

    public static final String ACCOUNT_VIEW = "Account";

    public static final String CLAIM_ENTER_VIEW = "Claim_Enter";
    public static final String CLAIM_COMPLETE_VIEW = "Claim_Complete";

    public static final String CLAIM_ADD_DOCUMENTATION_VIEW = "Claim_Add_Doc";
    public static final String CLAIM_CONFIRMATION_VIEW= "Claim_Confirmation";

    public static final String PRIVACY_POLICY_VIEW = "Privacy_Policy";
    public static final String TERMS_VIEW = "Terms_of_Service";

    public static final String CONTACT_US_VIEW = "Contact_Us";
    public static final String LOGIN_VIEW = "Login";

    public static final String NEW_VERSION_INC = "newVersionInc";

    public static final String MESSAGE = "msg";



    /*Strings used for keys in Hashmap*/
    public static final String CLAIMS = "claims";
    public static final String CLAIMS_LABEL = "claimsLabel";
    public static final String PAYMENTS = "payments";
    public static final String ACTION_ALERTS = "actionAlerts";
    public static final String INFO_ALERTS = "infoAlerts";
    public static final String STATUS_ALERTS = "statusAlerts";
    public static final String CLAIM_DATE = "claimDate";
    public static final String DUE_DATE = "dueDate";
    public static final String CLAIM_RANGE = "claimRange";
    public static final String SERVICE_TYPE_CODE = "svTypeCd";
    public static final String STATUS = "status";
    public static final String AMOUNT = "amount";
    /**
     * Where a constant's name and its text differ, as here with "paidAt" (and later "rqstAt" for
     * REQUESTED_AMOUNT), only the text reaches the map. Search by the quoted value, not the Java
     * name, when tracing a field in a payload.
     */
    public static final String PAID_AMOUNT = "paidAt";
    public static final String PLAN_TYPE_CODE = "planTypeCd";
    public static final String BALANCE = "balance";
    public static final String DATE = "date";
    public static final String PROCESSED_DATE = "processedDate";
    public static final String CLAIM_NUMBER = "clmNum";
    public static final String TYPE = "type";
    public static final String CODE = "code";
    public static final String CONTACT_INFO = "contactInfo";
    public static final String PHONE = "phone";
    public static final String URL = "url";
    public static final String INTERNATIONAL_PHONE = "intlPhone";
    public static final String LAST_NAME = "lastName";
    public static final String FIRST_NAME = "firstName";
    public static final String UUID = "uuid";
    public static final String LABEL = "label";
    public static final String TITLE = "title";
    public static final String TIMESTAMP = "ts";

    public static final String CLAIM_SOURCE = "claimSource";
    public static final String CLAIM_SOURCE_CODE = "claimSourceCd";


    public static final String BODY = "body";
    public static final String ACCOUNT_NUMBER = "accountNumber";
    public static final String ROUTING_NUMBER = "routingNumber";
    public static final String INSTITUTION_NAME = "institutionName";
    /**
     * BANK_ACC_INfO and BANK_ACCT_INFO both hold "bankAcctInfo", so either name addresses the same
     * entry. Editing one without the other would split reads and writes across two different keys.
     */
    public static final String BANK_ACC_INfO ="bankAcctInfo";
    public static final String BANK_ACCT_INFO = "bankAcctInfo";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String PAYEE_ACCT = "payeeAcct";
    public static final String PAYEE_ACCT_NAME= "payeeAcctNickname";
    public static final String VIEW = "view";
    public static final String HAS_DEBIT_CARD = "hasDebitCard";
    public static final String HAS_DEBIT_CARD_CLAIMS = "hasDebitCardClaims";
    public static final String HAS_HEALTH_PLAN_CLAIMS = "hasHealthPlanClaims";
    /**
     * BANKD_ID has the same text, "bankId", as BANK_ID, HSA_BANK_ID and CustomerProfile.BANK_ID. A
     * put under any of these names is visible to a get under any other, so they must change
     * together.
     */
    public static final String BANKD_ID = "bankId";
    /**
     * ACC_ID and ACC_TYPE repeat the text of ACCT_ID, ACCT_TYPE, HSA_ACC_ID, HSA_ACC_TYPE and the
     * matching CustomerProfile keys, so "acctId" and "acctType" each name one shared field
     * whichever constant is used.
     */
    public static final String ACC_ID = "acctId";
    public static final String ACC_TYPE = "acctType";
    public static final String APP = "app";
    public static final String URL_BUTTON_CUSTOM_URL = "urlButtonCustomURL";
    public static final String CALL_BUTTON_CUSTOM_NUMBER = "callButtonCustomNumber";
    public static final String SHOW_CALL_BUTTON = "showCallButton";
    public static final String SHOW_URL_BUTTON= "showURLButton";
    public static final String DIRECT_DEPOSIT_DATA = "directDepositData";


    public static final String REC_ACTN_CD = "recActnCd";
    public static final String HSAACTIVITIES = "hsaActivities";
    public static final String PAYEE_ACCT_ID = "payeeAcctId";
    public static final String IS_DATE_RANGE = "isDateRange";
    public static final String DATE_RANGE_LABEL = "dateRangeLabel";
    public static final String BUS_DATE = "busDate";
    public static final String SYSTEM_DATE = "systemDate";
    public static final String PAYMENT_RANGE = "pmtRange";
    public static final String END_DATE = "endDate";
    public static final String BEGIN_DATE = "beginDate";
    public static final String REQUEST_AMOUNT_LABEL = "rqstAtLabel";
    public static final String IS_ATTACHMENTS = "isAttachments";
    public static final String CAN_UPLOAD = "canUpload";
    public static final String PAYEE_ACTIVE_REC_PMNTS = "activeRecPmts";
    public static final String PAYEE_PENDING_PMNTS = "pendingPmts";
    public static final String PAYEE_ELECTRONIC_CAPABLE = "electronicCapable";
    public static final String AVAILABLE_DATE = "avlDate";

    public static final String LOGIN_ID = "loginId";
    public static final String IMAGE_TYPE = "imType";
    public static final String ATTACHMENT_UUIDS = "attachmentUUIDs";
    public static final String PASSWORD = "password";
    public static final String SERVICE_TYPE_LABEL = "svTypeLabel";
    public static final String PLAN_TYPE_LABEL = "planTypeLabel";
    public static final String PROVIDER_LABEL = "providerLabel";
    public static final String PERSON_LABEL = "personLabel";
    public static final String SERVICE_TYPE_CODE_LIST = "svTypeCdList";
    public static final String REQUESTED_AMOUNT = "rqstAt";
    public static final String BEGIN_DATE_LABEL = "beginDateLabel";
    public static final String END_DATE_LABEL = "endDateLabel";
    public static final String MEMO = "memo";
    /**
     * Alias of ACC_ID; both resolve to "acctId".
     */
    public static final String ACCT_ID = "acctId";
    public static final String ACCT_TYPE = "acctType";
    public static final String CAN_SUBMIT_CLAIMS = "canSubmitClaims";
    public static final String VER = "version";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_SYSTEM = "deviceSystem";
    public static final String BALANCES = "balances";
    public static final String PLAN_LABEL = "planLabel";
    public static final String Y = "Y";
    public static final String N = "N";
    /**
     * SUCCESS, FAIL, OK and NO_CONNECTION are value texts rather than key names. They are upper
     * case, and String.equals is case-sensitive, so "success" would not compare equal to SUCCESS.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String PAYEE_EARLIEST_DUE_DATE = "earliestDueDate";
    public static final String PAYEE_PMNT_LEAD_DAYS = "pmtLeadDays";
    /**
     * Typed Object although it holds a String. Because of that it is not a compile-time constant:
     * it is not inlined into callers and cannot serve as a switch case label. equals against a
     * String with the same text still returns true, since the object at run time is a String.
     */
    public final static Object DOC_FAIL = "DOCFAIL";
    /**
     * Same Object typing as DOC_FAIL. Unlike its String neighbour NO_CONNECTION, it cannot be
     * passed where a String parameter is expected without a cast.
     */
    public final static Object NO_SESSION = "NOSESSION";
    public static final String NO_CONNECTION = "NO_CONNECTION";
    public static final String OK = "OK";
    public static final String REIMBURSEMENT ="REIMBURSEMENT";
    /**
     * A camelCase key, separate from the upper-case SUCCESS value above; the two texts never
     * collide.
     */
    public static final String BALANCE_SUCCESS = "balanceSuccess";
    public static final String IS_CURRENT_BALANCE ="isCurrBal";



    /* Data Keys for claim services */

    public static final String CLIENT_INFO = "clientInfo";
    /**
     * Relative service paths with no host and no leading slash. The login and logout paths lack
     * the "YSA/" prefix the rest carry, so joined to the same base they address a different
     * directory from the others.
     */
    public static final String LOGIN_URL = "login.json";
    public static final String LOGOUT_URL = "logout.json";
    public static final String INFO_URL = "YSA/info.json";

    public static final String CLIENT_LOOKUP_URL = "YSA/clientLookUp.json";
    /**
     * REQUEST_CONTRIB_URL and HSA_CONTRIBUTION_ADD_URL hold the same path, so both names reach the
     * same endpoint.
     */
    public static final String REQUEST_CONTRIB_URL = "YSA/hsaContributionAdd.json";
    public static final String REQUEST_REVIEW_SUBMIT_URL = "YSA/hsaBillPaymentAdd.json";
    public static final String SUBMIT_PAYMENT_URL = "YSA/recoverypost.json";
    public static final String REQUEST_UMB_OPAQUE_ID_URL = "YSA/umbEnrollment.json";
    public static final String REQUEST_UMB_CUSTOMER_PROFILE_URL = "YSA/hsaAccountsList.json";
    public static final String SUBMIT_CLAIM_URL = "YSA/claim.json";
    public static final String HSA_CONTRIBUTION_ADD_URL = "YSA/hsaContributionAdd.json";
    public static final String SUBMIT_DIRECT_DEPOSIT_URL ="YSA/submitdirectdeposit.json";
    public static final String FILE_UPLOAD_URL = "YSA/fileUpload.json";
    public static final String LOG_VIEW_URL= "YSA/viewLog.json";
    public static final String EXPENSE_TYPE_LOOKUP_URL = "YSA/expenseTypeLookup.json";
    /* RequestReview Screen Variable */

    public final static String HSA_BANK_ID= "bankId";
    public final static String HSA_ACC_ID = "acctId";
    public final static String HSA_ACC_TYPE = "acctType";
    public final static String THIRD_PARTY_TAX_PAYER_ID = "taxPayerId";
    public final static String THIRD_PARTY_HSA_ACCT_NMBR = "hsaAcctNmbr";
    public final static String THIRD_PARTY_HSA_ZIP_CD = "hsaZipCode";
    public final static String IS_HSA_AVAILABLE = "hsaAvailable";
    public final static String KEYWORD = "keyword";

    /* Request Payment Screen Variable */

    public final static String PRSN_PROFILE_ITEM = "prsnProfileItem";
    /**
     * The generic "name"/"value" pair has the same text as the top-level NAME and
     * CustomerProfile.NAME. Within one map, a "name" entry written through any of them overwrites
     * one written through another.
     */
    public final static String PRSN_PROFILE_ITEM_NAME = "name";
    public final static String PRSN_PROFILE_ITEM_VALUE = "value";

    /* Submit Claim Variable */

    public static final String XFER_DATE = "xferDate";
    public static final String CLAIM_LABEL = "claimLabel";
    public static final String COMPANY_ID = "companyId";
    public static final String COMPANY_NAME="companyName";
    /**
     * Same text as HSA_ACC_INFO and CustomerProfile.HS_ACCT_INFO, so all three address one
     * "hsAcctInfo" entry.
     */
    public static final String HS_ACCT_INFO="hsAcctInfo";
    public static final String ERR_CODE = "errcode";
    public static final String BAD_ADDR_IND_CD = "badAddrIndCd";
    /**
     * OPMT_PLAN_AT and OPMT_PLAN_DESC are separate keys from OPMT_PLAN_DATA and OPMT_PLAN_ID
     * further down; each addresses its own field.
     */
    public static final  String OPMT_PLAN_AT = "opmtPlanAt";
    public static final  String OPMT_PLAN_DESC ="opmtPlanDesc";

    /* Submit Claim Variables*/

    public static final  String TOT_OPMT_AT = "totOpmtAt";
    /**
     * TOT_OPMT_AT and this key are distinct texts, so the two amounts travel as separate fields.
     */
    public static final String REMAINING_OVERPAYMENT_AMOUNT = "rmnOpmtAt";
    public static final String SUPRESS_RCV_CD = "suppressRcvyCd";

    /* Login New User Variables */

    public static final String INDICATIVE_DATA_INFO="indicativeDataInfo";
    public static final String TBA_PRSN_INTN_ID="tbaPrsnIntnId";
    /**
     * Eligibility codes are carried under these key names; the code values themselves are not
     * defined in this class.
     */
    public static final String DIRECT_DEPOSIT_ELIG_CODE="directDepositEligCd";
    public static final String E_SIGNATURE_ELIG= "eSigEligCd";
    public static final String MOBILE_ELIG_CODE="mblEligCd";
    public static final String PRSN_RSN_CD="prsnRsnCd";

    /* Claim File Upload */
    public static final String IS_RESUBMIT = "isResubmit";
    /**
     * Shares "bankId" with BANKD_ID and its aliases, so this upload key reads the same field as
     * the account keys.
     */
    public static final String USE_BY_DATE = "useByDate";
    public static final String RESUBMIT_CODE = "resubmitCd";
    public static final String BANK_ID = "bankId";
    public static final String BAD_PASSWORD_MESSAGE = "badPasswordMessage";

    /* Service Type Code */
    public static final String RECEIPT_REQUIRED_CD = "rcptRqrCd";

    /* Third Party Transactions */

    public static final String THIRD_PARTY_TX_CD = "thrdPtyTxCd";
    /**
     * The third-party and transfer keys below are all distinct texts, except that XFER_TYPE has
     * the same text as HSA_CONTRIB_XFER.
     */
    public static final String THIRD_PARTY_TX_ID = "thrdPtyTxId";
    public static final String THIRD_PARTY_TX_INFO = "thrdPtyTxInfo";
    public static final String HSA_XFER_INFO = "hsaXferInfo";
    public static final String XFER_ID = "xferId";
    public static final String XFER_TYPE = "xferType";
    public static final String XFER_STATUS = "xferStatus";
    public static final String XFER_PROC_STATUS = "xferProcStatus";


    /* Category For HSA Balances */
    public static final String HSA_DA_BAL = "depositAccountBal";
    public static final String HSA_MM_BAL = "moneyMarketBal";
    public static final String HSA_IA_BAL = "investmentAccountBal";
    public static final String HSA_AVAILABLE_BAL = "availableBal";
    public static final String HSA_GOAL_BAL = "goalBal";
    public static final String HSA_YTDCTRB_BAL = "ytdContributionBal";
    public static final String OPMT_PLAN_DATA = "opmtPlanData";
    public static final String HSABALANCES = "hsaBalances";

    /**
     * A separate key from BALANCE and the bucket keys above, so this amount is stored apart from
     * them.
     */
    public static final String UNCOMMUNICATED_BALANCE = "uncommunicatedBalAt";

    public static final String HSA_ACTIVITY = "hsaActivity";
    /**
     * The activity keys below each have their own text and repeat no other constant, so none of
     * them can clash with the general claim or payment keys.
     */
    public static final String HSA_ACTIVITY_STATUS = "activityStatus";
    public static final String HSA_ACTIVITY_DESCRIPTION = "activityDesc";
    public static final String HSA_ACTIVITY_DATE = "activityDate";

    public static final String HSA_ACTIVITY_DATE_RANGE = "activityRangeDt";
    public static final String STATUS_REASON_LIST = "statusReasonList";
    public static final String HSA_ACTIVITY_TRNS_CD = "activityTrnsCd";
    public static final String HSA_ACTIVITY_TRNS_CAT_CD = "activityTrnsCatCd";
    public static final String HSA_ACTIVITY_AMT = "activityAt";
    public static final String HSA_ACTIVITY_STATUS_VALID_VALUE = "statusValidValue";

    /**
     * These five contribution keys reuse the text of AMOUNT, MEMO, XFER_TYPE, XFER_DATE and
     * PRIOR_YEAR_CONTRIBUTION. A contribution payload therefore uses the same field names as the
     * general ones, and renaming either side alone would break the match.
     */
    public static final String HSA_CONTRIB_AMT = "amount";
    public static final String HSA_CONTRIB_MEMO = "memo";
    public static final String HSA_CONTRIB_XFER = "xferType";
    public static final String HSA_CONTRIB_XFER_DATE = "xferDate";
    public static final String HSA_CONTRIB_PRIOR_YEAR_CONTRIB = "priorYearContribution";

    /**
     * Third name for "hsAcctInfo", alongside HS_ACCT_INFO and CustomerProfile.HS_ACCT_INFO.
     */
    public static final String HSA_ACC_INFO = "hsAcctInfo";

    public static final String PERSON_DIRECT_DEPOSIT_INFO = "prsnDtDpInfo";
    public static final String PROVIDER = "provider";
    /**
     * Shared "name" text; see PRSN_PROFILE_ITEM_NAME.
     */
    public static final String NAME = "name";
    public static final String PROVIDER_LIST = "providerList";
    public static final String PERSON = "person";
    public static final String PERSON_LIST = "personList";

    public static final String CONTRIBUTION_ADD_RESPONSE = "contributionAddRsp";

    /**
     * Alias of HSA_CONTRIB_PRIOR_YEAR_CONTRIB; both produce "priorYearContribution".
     */
    public static final String PRIOR_YEAR_CONTRIBUTION = "priorYearContribution";
    public static final String IS_PRIOR_BALANCE = "isPriorBal";
    public static final String PLAN_SUB_TYPE_CODE = "planSubTypeCd";
    /**
     * This text begins with an upper-case letter, unlike the keys around it, and lookups are
     * case-sensitive, so "planYrCd" would not find this entry.
     */
    public static final String PLAN_YR_CODE = "PlanYrCd";
    public static final String YSA_OPMT_DATA = "ysaOpmtData";
    public static final String OPMT_PLAN_ID = "opmtPlanId";
    public static final String CREATED_DATE = "createDate";
    public static final String OPMT_PLAN_YR_CD = "opmtPlanYrCd";
    public static final String OPMT_PLAN_YY_BEG_DT = "opmtPlanYYBegDt";
    public static final String OPMT_SAA_PLAN_TYPE = "opmtSaaPlanType";
    public static final String PLAN_ATTRIBUTES = "planAttributes";




    /**
     * Static nested holder, so its keys are reached as JSONVariables.CustomerProfile.X without any
     * instance. Inside it, simple names such as ACCT_ID, STATUS, NAME, PHONE, BANK_ID or
     * PAYEE_ACCT refer to its own fields, which shadow the outer ones of the same name but carry
     * identical text.
     */
    public static class CustomerProfile {


        public static final String HS_ACCT_INFO = "hsAcctInfo";
        public static final String CUST_PROFILE_INFO = "custProfileInfo";
        public static final String ACCT_ID = "acctId";
        public static final String ACCT_NICK_NAME = "acctNickname";
        public static final String ACCT_STATUS = "acctStatus";
        public static final String DEFAULT_PAY_FROM_ACCT = "defaultPayFromAcct";
        public static final String PAYEE_LIST_ID = "payeeListId";
        public static final String BILL_PAY_LIMIT = "billPayLimit";
        public static final String CONTRIBUTION_LIMIT = "contributionLimit";
        public static final String REIMBURSEMENTLIMIT = "reimbursementLimit";
        /**
         * ACCT_LIMITS is a separate key from the three limit keys above, so all four are distinct
         * fields.
         */
        public static final String ACCT_LIMITS = "acctLimits";
        public static final String NAME = "name";
        public static final String ACCT_FUNCTIONS = "acctFunctions";
        public static final String ACCT_FUNCTION = "acctFunction";
        public static final String PAYEE_ACCOUNTS = "payeeAccounts";
        public static final String PAYEE_ACCT_ID = "payeeAcctId";
        public static final String STATUS = "status";
        /**
         * This key and PENDING_PMTS, ACTIVE_REC_PMTS, EARLIEST_DUE_DATE, ELECTRONIC_CAPABLE and
         * PMT_LEAD_DAYS repeat the text of the outer PAYEE_ACCT_NAME and PAYEE_* constants. Either
         * set therefore reads the same payee fields.
         */
        public static final String PAYEE_ACCT_NICK_NAME = "payeeAcctNickname";
        public static final String PENDING_PMTS = "pendingPmts";
        public static final String ACTIVE_REC_PMTS = "activeRecPmts";
        public static final String EARLIEST_DUE_DATE = "earliestDueDate";
        public static final String ELECTRONIC_CAPABLE = "electronicCapable";
        public static final String PMT_LEAD_DAYS = "pmtLeadDays";
        public static final String FUNCTION_NAME = "functionName";
        public static final String FUNCTION_STATUS = "functionStatus";
        public static final String BANK_ID = "bankId";
        /**
         * BANK_ACCOUNTS, HEALTH_SAVINGS_ACCOUNTS and RELATED_ACCOUNTS are three distinct keys, so
         * the three account lists are held under separate entries.
         */
        public static final String BANK_ACCOUNTS = "bankAccounts";
        public static final String ACCT_TYPE = "acctType";
        public static final String PAYEE_ACCT_INFO = "payeeAcctInfo";
        public static final String PAYEE = "payee";
        public static final String PAYEE_ACCT = "payeeAcct";
        public static final String PHONE = "phone";
        public static final String COUNTRY = "country";
        public static final String CITY = "city";
        /**
         * Address keys; like every other key in this class, each is matched by its exact
         * case-sensitive text.
         */
        public static final String ADDR1 = "addr1";
        public static final String STATE = "state";
        public static final String ZIP_CODE = "zipCode";
        public static final String PAYEE_SCOPE = "payeeScope";
        public static final String PAYEES = "payees";
        public static final String HEALTH_SAVINGS_ACCOUNTS = "healthSavingsAccounts";
        public static final String RELATED_ACCOUNTS = "relatedAccounts";
        public static final String RELATED_BANK_ACCOUNT_INFO = "relBankAcctInfo";
    }
}
