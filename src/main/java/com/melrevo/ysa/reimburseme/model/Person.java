/*
 * Holds one shared instance of the user's account data model, which Gson fills from server JSON
 * through the @Expose/@SerializedName fields and which the app reads through getters that wrap
 * stored lists in typed collection objects. getInstance returns null until initInstance or
 * setInstance has run, and initInstance creates the object only once. Static helpers also encrypt
 * data: encrypt/decrypt use a key and IV built once when the class loads, while
 * encryptText/decryptText derive a key from a salt and pack IV, salt and ciphertext into one hex
 * string. The user IV and salt are cached in static fields that encryptText fills lazily and
 * decryptText overwrites with the values parsed from its input.
 */
package com.melrevo.ysa.reimburseme.model;

import android.content.Context;

import com.melrevo.ysa.reimburseme.crypto.Crypto;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.crypto.HexEncoder;
import com.melrevo.ysa.reimburseme.gson.SubmitClaim;
import com.melrevo.ysa.reimburseme.gson.SubmitClaimCollection;
import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.melrevo.ysa.reimburseme.model.customerprofile.CustomerProfile;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.melrevo.ysa.reimburseme.util.Log;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.SecretKey;

/**
 * The main controller for the data model of the application.
 */
public class Person
{
	/**
	 * Used as the log tag when IV generation fails in generateIv.
	 */
	public final static String TAG = "Person";
    /**
     * Stays null until initInstance or setInstance runs; getInstance hands it back unchecked.
     */
    protected static Person instance = null;
	protected static Context applicationContext;

	/**
	 * Random per Person object and never reassigned.
	 */
	private final UUID personUUID = UUID.randomUUID();
	
	/**
	 * Starts false and changes only through setDataModelPopulated.
	 */
	private boolean bDataModelPopulated = false;
	/**
	 * Set to DateUtil's current date when the Person is constructed.
	 */
	private Date	dSessionTime = DateUtil.getCurrentDate();
	
	/*
	 * Encryption stuff
	 * 
	 * A single key and IV are generated once when the class is loaded;
	 * the key is derived from a time-based password and a generated salt.
	 */
	private static final boolean mDebug = false;

	/**
	 * Both static finals run once during class initialization; because the key's password embeds
	 * System.currentTimeMillis(), each class load gets its own key, and generateSecretKey() leaves
	 * it null if Crypto throws.
	 */
	private static final SecretKey mKey = generateSecretKey();
	private static final byte[] mIv = generateIv();
	
	/**
	 * Shared by every encryptText and decryptText call: encryptText fills them on first use, and
	 * decryptText replaces them, so an encryptText after a decryptText reuses the decoded IV and
	 * salt.
	 */
	private static byte[] mIvUsr = null;
	private static byte[] mSaltUsr = null;

    /**
     * Every call uses the same static key and IV, so equal input gives equal output within one
     * class load.
     */
    public static byte[] encrypt(byte[] dataToEncrypt) throws CryptoException {
    	return Crypto.encrypt(mKey, dataToEncrypt, mIv);
    }

    /**
     * Inverse of encrypt; it needs the key and IV of the same class load that produced the bytes.
     */
    public static byte[] decrypt(byte[] dataToDecrypt) throws CryptoException {
    	return Crypto.decrypt(mKey, dataToDecrypt, mIv);
    }   
    
    // Output is hex of IV + salt + cipher text
    public static String encryptText(String sText, String sEnc){
    	String result = null;
    	// Null text returns null early, before the cached salt and IV are touched.
    	if (sText == null) {
    		return result;
    	}
    	// Every exception is caught and passed only to Log.getStackTraceString, whose result is
    	// discarded, so any failure makes the method return null.
    	try {
        	// sEnc is a charset name; an unknown name throws UnsupportedEncodingException, which
        	// ends in a null result.
        	byte [] sTextByte = sText.getBytes(sEnc);
        	String sSalt;
        	
        	// The first call makes a hex salt and caches its bytes; later calls turn the cached
        	// bytes back into hex, so key derivation gets the same salt string every time.
        	if (mSaltUsr == null){
            	sSalt = Crypto.generateSalt();
            	mSaltUsr = HexEncoder.toByte(sSalt);    		
        	}else{
        		sSalt = HexEncoder.toHex(mSaltUsr);
        	}
        	
        	// The IV is created once and then reused for every later encryptText call.
        	if (mIvUsr == null){
        		mIvUsr = Person.generateIv();
        	}
        	
        	// The key is rederived from the salt on every call rather than cached.
        	SecretKey key = generateSecretKey("", sSalt);
	    	byte [] encrypted = Crypto.encrypt(key,sTextByte, mIvUsr);
        	
	    	// Layout is [IV][salt][ciphertext]; decryptText reads it back assuming a 16-byte IV
	    	// and a 100-byte salt, so the ciphertext then starts at offset 116.
	    	byte [] payload = new byte [mIvUsr.length+mSaltUsr.length+encrypted.length];
	    	
	    	System.arraycopy(mIvUsr, 0, payload, 0, mIvUsr.length);
	    	System.arraycopy(mSaltUsr, 0, payload, mIvUsr.length, mSaltUsr.length);
	    	System.arraycopy(encrypted, 0, payload, mIvUsr.length+mSaltUsr.length, encrypted.length);
	    	
	    	// Hex doubles the length: 116 header bytes plus 32 cipher bytes is 148 bytes, or 296
	    	// characters.
	    	result = HexEncoder.toHex(payload);

    	} catch (CryptoException eCrypto) {
    		Log.getStackTraceString(eCrypto);
    	} catch (UnsupportedEncodingException eUnsupportedEncoding) {
    		Log.getStackTraceString(eUnsupportedEncoding);
    	} catch (Exception e) {
    		Log.getStackTraceString(e);
    	}
    	return result;
    }
    
    public static String decryptText(String hexEncoded, String sEnc){
    	String decoded = null;
    	// Null input returns null without touching the cached IV and salt.
    	if (hexEncoded == null) {
    		return decoded;
    	}
        try {
	    	byte[] payload = HexEncoder.toByte(hexEncoded);
	    	
	    	// The fixed sizes split the payload as bytes 0–15 for the IV, 16–115 for the salt and
	    	// the rest for the ciphertext; a 100-byte payload gives 100-16-100 = -16, and the
	    	// resulting NegativeArraySizeException is caught below, so the method returns null.
	    	byte [] sIvUser = new byte[16];
	    	byte [] sSaltUser = new byte[100];
	    	byte [] encrypted = new byte[payload.length-sIvUser.length-sSaltUser.length];
	    	
	    	System.arraycopy(payload, 0, sIvUser, 0, 16);
	    	System.arraycopy(payload, 16, sSaltUser, 0, 100);
	    	System.arraycopy(payload, 116, encrypted, 0, encrypted.length);

	    	// Overwrites the shared cache, so later encryptText calls reuse this IV and salt.
	    	mIvUsr = sIvUser;
	    	mSaltUsr = sSaltUser;

	    	// The salt goes back to hex because generateSecretKey takes it as a string, matching
	    	// how encryptText derived its key.
	    	SecretKey key = generateSecretKey("", HexEncoder.toHex(mSaltUsr));
	    	byte[] decrypt = Crypto.decrypt(key, encrypted, mIvUsr);
        	
	    	// sEnc must match the charset encryptText was given to get the same text back.
	    	decoded = new String(decrypt,sEnc);

    	} catch (CryptoException eCrypto) {
    		Log.getStackTraceString(eCrypto);
    	} catch (UnsupportedEncodingException eUnsupportedEncoding) {
    		Log.getStackTraceString(eUnsupportedEncoding);
    	} catch (Exception e) {
    		Log.getStackTraceString(e);
    	}   	
    	return decoded;
    }
    
    /**
     * The argument is spliced into the password string; both callers pass "", and a
     * CryptoException is swallowed, so the result can be null.
     */
    private static SecretKey generateSecretKey(String secretKey, String saltString) {
        SecretKey key = null;
        try {
        	final String DEFAULT_KEY = "#kee@sekrat_" + secretKey + "(nkript}";
            key = Crypto.getSecretKey(DEFAULT_KEY, saltString);
        } catch (CryptoException e) {}

        return key;
    }    
    
    /**
     * Builds mKey from a time-stamped password and a freshly generated salt; null if Crypto
     * throws.
     */
    private static SecretKey generateSecretKey() {
        SecretKey key = null;
        try {
        	final String DEFAULT_KEY = "Super Secret PW " + System.currentTimeMillis();
            key = Crypto.getSecretKey(DEFAULT_KEY, Crypto.generateSalt());
        } catch (CryptoException e) {}

        return key;
    }

    /**
     * Logs the stack trace and returns null when Crypto.generateIv fails.
     */
    private static byte[] generateIv() {
        byte[] iv = null;
        try {
            iv = Crypto.generateIv();
        } catch (CryptoException e) {
        	Log.e(TAG, Log.getStackTraceString(e));
        }

        return iv;
    } 
    
	/**
	 * Returns null if neither initInstance nor setInstance has run yet.
	 */
	public static Person getInstance()
	{
		return instance;
	}

	/**
	 * Creates the instance only on the first call, but stores the given context on every call,
	 * even when the instance already exists.
	 */
	public static void initInstance(Context context)
	{
		if(Person.instance == null)
		{
			Person.instance = new Person();
		}

		Person.applicationContext = context;
	}

	/**
	 * Replaces the shared instance outright, null included, and leaves applicationContext
	 * unchanged.
	 */
	public static void setInstance(Person instance) {
		Person.instance = instance;
	}

	/**
	 * Creates the collection lazily, as getSubmitClaims does, so adding works before any
	 * collection is set.
	 */
	public void addSubmitClaim(SubmitClaim submitClaim)
	{
		if (this.submitClaims == null)
		{
			this.submitClaims = new SubmitClaimCollection();
		}

		this.submitClaims.add(submitClaim);
	}

	/* Database data */
	@Expose
	@SerializedName("balances")
	private List<Account> accounts;

	@Expose
	@SerializedName("actionAlerts")
	private List<Alert> actionAlerts;

	@Expose
	@SerializedName("claimRange")
	private String claimDayRange;

	@Expose
	@SerializedName("claims")
	private List<Claim> claims;

	@Expose
	@SerializedName("contactInfo")
	private Client client;

	@Expose
	@SerializedName("systemDate")
	private Date currentDate;

	@Expose
	@SerializedName("infoAlerts")
	private List<Alert> infoAlerts;

	/**
	 * Defaults to false, so the getter has a value when the response omits the key and Gson keeps
	 * the constructor default.
	 */
	@Expose
	@SerializedName("mblEligCd")
	private GsonBoolean isMobileElig = new GsonBoolean(false);

	/**
	 * Has no default, so getIsNewVersionInc and setIsNewVersionInc need deserialization to have
	 * filled it first.
	 */
	@Expose
	@SerializedName("newVersionInc")
	private GsonBoolean isNewVersionInc;
	
	@Expose
	@SerializedName("canUpload")
	private GsonBoolean isMobileUploadElig = new GsonBoolean(false);

	@Expose
	@SerializedName("eSigEligCd")
	private GsonBoolean isESignEligCd = new GsonBoolean(false);

	@Expose
	@SerializedName("msg")
	private String message;

	@Expose
	@SerializedName("pmtRange")
	private String paymentDayRange;

	@Expose
	@SerializedName("payments")
	private List<Payment> payments;

	@Expose
	@SerializedName("planAttributes")
	private List<PlanAttribute> planAttributes;

	/**
	 * Defaults to false, like the other initialized GsonBoolean flags.
	 */
	@Expose
	@SerializedName("status")
	private GsonBoolean status = new GsonBoolean(false);

	@Expose
	@SerializedName("statusAlerts")
	private List<Alert> statusAlerts;
	
	@Expose
	@SerializedName("ysaOpmtData")
	private Overpayment overpayment;

	/* Captured locally */
	private String deviceSystem;
	private String deviceType;
	
	/**
	 * Not exposed to Gson; built lazily by addSubmitClaim or getSubmitClaims.
	 */
	private SubmitClaimCollection submitClaims;

    private Session session;
    
    @Expose
    @SerializedName("indicativeDataInfo")
	private IndicativeDataInfo indicativeDataInfo;
    
    public IndicativeDataInfo getIndicativeDataInfo() {
		return indicativeDataInfo;
	}

	public void setIndicativeDataInfo(IndicativeDataInfo indicativeDataInfo) {
		this.indicativeDataInfo = indicativeDataInfo;
	}

	@Expose
    @SerializedName("prsnDtDpInfo")
    private DirectDepositInfo directDepositInfo;
	
	@Expose
    @SerializedName("hsaBalances")
    private HsaAccounts hsaAccounts;
	
	@Expose
	@SerializedName("hsaActivities")
	private HsaActivities hsaActivities;
	
	/**
	 * Starts as "none" until setRecoveryOptsFlag changes it.
	 */
	private String recoveryOptsFlag = "none";
			
	private TransferFundsDTO transferFundsDTO;
	
	@Expose
	@SerializedName("thrdPtyTxInfo")
	private ThirdPartyTxInfo thirdPartyTxInfo;	
	
	private boolean hasOpaqueId = false;

	@Expose
	@SerializedName("errcode")
	private String errCode;
	
	/**
	 * Kept only locally; hasPayees reads through it.
	 */
	private CustomerProfile customerProfile;
	
	public CustomerProfile getCustomerProfile() {
		return customerProfile;
	}

	public void setCustomerProfile(CustomerProfile customerProfile) {
		this.customerProfile = customerProfile;
	}

	public AccountCollection getAccounts()
	{
		return new AccountCollection(this.accounts);
	}

	public AlertCollection getActionAlerts()
	{
		return new AlertCollection(this.actionAlerts);
	}

	public String getClaimDayRange()
	{
		return this.claimDayRange;
	}

	public ClaimCollection getClaims()
	{
		return new ClaimCollection(this.claims);
	}

	public Client getClient()
	{
		return this.client;
	}

	/**
	 * Returns a copy so callers can't mutate the stored Date; null stays null.
	 */
	public Date getCurrentDate()
	{
		if (this.currentDate == null)
		{
			return null;
		}

		return new Date(this.currentDate.getTime());
	}

	public boolean getDataModelPopulated()
	{
		return this.bDataModelPopulated;
	}

	public String getDeviceSystem()
	{
		return this.deviceSystem;
	}

	public String getDeviceType()
	{
		return this.deviceType;
	}

	public AlertCollection getInfoAlerts()
	{
		return new AlertCollection(this.infoAlerts);
	}

	public boolean getIsMobileElig()
	{
		return this.isMobileElig.booleanValue();
	}
	
	public boolean getIsNewVersionInc()
	{
		return this.isNewVersionInc.booleanValue();
	}
	
	public boolean getIsMobileUploadElig()
	{
		return this.isMobileUploadElig.booleanValue();
	}

	public boolean getIsESignEligCd()
	{
		return this.isESignEligCd.booleanValue();
	}

	public String getLoginId()
	{
		return this.loginId;
	}

	public String getMessage()
	{
		return this.message;
	}

	public String getPaymentDayRange()
	{
		return this.paymentDayRange;
	}

	public PaymentCollection getPayments()
	{
		return new PaymentCollection(this.payments);
	}

	public UUID getPersonUUID()
	{
		return this.personUUID;
	}

	/**
	 * PlanAttributeCollection wraps this list without copying, so adding through the result
	 * changes this Person's list; when the field is null the result gets its own empty list that
	 * isn't stored back.
	 */
	public PlanAttributeCollection getPlanAttributes()
	{
		return new PlanAttributeCollection(this.planAttributes);
	}

	public Session getSession()
	{
		return this.session;
	}

	public boolean getStatus()
	{
		return this.status.booleanValue();
	}

	public AlertCollection getStatusAlerts()
	{
		return new AlertCollection(this.statusAlerts);
	}

	/**
	 * Creates and stores an empty collection on first access, so the result is never null.
	 */
	public SubmitClaimCollection getSubmitClaims()
	{
		if (this.submitClaims == null)
		{
			this.submitClaims = new SubmitClaimCollection();
		}

		return this.submitClaims;
	}

	/**
	 * The collection is stored as the List field itself, so later getAccounts calls wrap this same
	 * object.
	 */
	public void setAccounts(AccountCollection accountCollection)
	{
		this.accounts = accountCollection;
	}

	public void setActionAlerts(AlertCollection actionAlertCollection)
	{
		this.actionAlerts = actionAlertCollection;
	}

	public void setClaimDayRange(String claimDayRange)
	{
		this.claimDayRange = claimDayRange;
	}

	public void setClaims(ClaimCollection claimCollection)
	{
		this.claims = claimCollection;
	}

	public void setClient(Client client)
	{
		this.client = client;
	}

	/**
	 * Null is ignored, so the current date can't be cleared through this setter.
	 */
	public void setCurrentDate(Date currentDate)
	{
		if (currentDate == null)
		{
			return;
		}

		this.currentDate = new Date(currentDate.getTime());
	}

	public void setDataModelPopulated(boolean bDataModelPopulated)
	{
		this.bDataModelPopulated = bDataModelPopulated;
	}

	public void setDeviceSystem(String deviceSystem)
	{
		this.deviceSystem = deviceSystem;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}

	public void setInfoAlerts(AlertCollection infoAlertCollection)
	{
		this.infoAlerts = infoAlertCollection;
	}

	public void setIsMobileElig(boolean isMobileElig)
	{
		this.isMobileElig.set(isMobileElig);
	}

	public void setIsNewVersionInc(boolean isNewVersionInc)
	{
		this.isNewVersionInc.set(isNewVersionInc);
	}
	
	public void setIsMobileUploadElig(boolean isMobileUploadElig)
	{
		this.isMobileUploadElig.set(isMobileUploadElig);
	}

	public void setIsESignEligCd(boolean isESignEligCd)
	{
		this.isESignEligCd.set(isESignEligCd);
	}

	public void setLoginId(String loginId)
	{
		this.loginId = loginId;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setPaymentDayRange(String paymentDayRange)
	{
		this.paymentDayRange = paymentDayRange;
	}

	public void setPayments(PaymentCollection paymentCollection)
	{
		this.payments = paymentCollection;
	}

	public void setPlanAttributes(PlanAttributeCollection planAttributeCollection)
	{
		this.planAttributes = planAttributeCollection;
	}

	public void setSession(Session session)
	{
		this.session = session;
	}
	
	public void setStatus(boolean status)
	{
		this.status.set(status);
	}

	public void setStatusAlerts(AlertCollection statusAlertCollection)
	{
		this.statusAlerts = statusAlertCollection;
	}

	public void setSubmitClaims(SubmitClaimCollection submitClaims)
	{
		this.submitClaims = submitClaims;
	}

	private String loginId;

	public Overpayment getOverpayment() {
		return overpayment;
	}

	public void setOverpayment(Overpayment overpayment) {
		this.overpayment = overpayment;
	}

	public DirectDepositInfo getDirectDepositInfo() {
		return directDepositInfo;
	}

	public void setDirectDepositInfo(DirectDepositInfo directDepositInfo) {
		this.directDepositInfo = directDepositInfo;
	}

	
	/**
	 * Same copy-on-read rule as getCurrentDate.
	 */
	public Date getSessionTime() {
		if(this.dSessionTime == null)
		{
			return null;
		}
		
		return new Date(this.dSessionTime.getTime());
	}

	/**
	 * Null is ignored, so the session time keeps its construction value until a non-null date is
	 * given.
	 */
	public void setSessionTime(Date dSessionTime) {
		if(dSessionTime == null)
		{
			return;
		}
		
		this.dSessionTime = new Date(dSessionTime.getTime());
	}
	

	public HsaAccounts getHsaAccounts() {
		return hsaAccounts;
	}

	public void setHsaAccounts(HsaAccounts hsaAccounts) {
		this.hsaAccounts = hsaAccounts;
	}

	public HsaActivities getHsaActivities() {
		return hsaActivities;
	}

	public void setHsaActivities(HsaActivities hsaActivities) {
		this.hsaActivities = hsaActivities;
	}

	public String getRecoveryOptsFlag() {
		return recoveryOptsFlag;
	}
	
	public void setRecoveryOptsFlag(String recoveryOptsFlag) {
		this.recoveryOptsFlag = recoveryOptsFlag;
	}

	public TransferFundsDTO getTransferFundsDTO() {
		return transferFundsDTO;
	}
	
	public void setTransferFundsDTO(TransferFundsDTO transferFundsDTO) {
		this.transferFundsDTO = transferFundsDTO;
	}

	public ThirdPartyTxInfo getThirdPartyTxInfo() {
		return thirdPartyTxInfo;
	}

	public void setThirdPartyTxInfo(ThirdPartyTxInfo thirdPartyTxInfo) {
		this.thirdPartyTxInfo = thirdPartyTxInfo;
	}

	public boolean isHasOpaqueId() {
		return hasOpaqueId;
	}

	public void setHasOpaqueId(boolean hasOpaqueId) {
		this.hasOpaqueId = hasOpaqueId;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	
	/**
	 * Any null or exception along the profile→info→payees→list chain is caught and yields false;
	 * true only when the payee list has at least one entry.
	 */
	public boolean hasPayees() {
		boolean hasPayees = false;
		
		try {
			if(getCustomerProfile().getCustProfileInfo().getPayees().getPayee().size() > 0) {
				hasPayees = true;
			}
		} catch (Exception e) {
		
		}
		
		return hasPayees;
	}
}
