/*
 * Catalogs bundled help and legal HTML pages, each with a file name, an identifier, a screen title
 * and an analytics label. Callers put one constant into an Intent extra under the ASSETS key.
 * getUrl prefixes the file name with the Android asset base URL, so the page is read from the
 * app's packaged assets rather than the network. Several entries share a file or identifier and
 * differ only in the title shown.
 */
package com.melrevo.ysa.reimburseme.enums;

public enum AssetPages 
{
	CLAIM_CONDITIONS("ClaimConditions.html", "INFO_ClaimConditions", "Conditions", "Help Page: Claim Conditions"),
	CLAIM_CONDITIONS_ATT("ClaimConditions_ATT.html", "INFO_ClaimConditionsATT", "Conditions", "Help Page: Claim Conditions (Contoso)"),
	INFO1("INFO1.html", "INFO_YsaCardSuspended", "More Information", "Help Page: Card Suspended"),
	INFO2("INFO2.html", "INFO_HowToRepayClaim", "More Information", "Help Page: How to Repay Overpayment"),
	INFO3("INFO3.html", "INFO_YsaCardReactivated", "More Information", "Help Page: Card Reactivated"),
	/**
	 * LEGAL and TERMS_OF_USE share the INFO_TermsOfUse identifier but point at different files;
	 * PRIVACY and PRIVACY_POLICY share both file and identifier and differ only in title.
	 */
	LEGAL("legal.html", "INFO_TermsOfUse", "Legal Information", ""),
	PENDING_AUTH("PendingAuth.html", "INFO_PendingAuth", "More Information", "Help Page: Pending Authorization"),
	CONT_IN_PROCESS("ContInProcess.html", "INFO_InProcess", "More Information", "Help Page: Claim in Progress"),
	CONT_REFUND("ContRefund.html", "INFO_Refund", "More Information", "Help Page: Claim Refunded"),
	CONT_UNDER_REVIEW("ContUnderReview.html", "INFO_Review", "More Information", "Help Page: Claim Under Review"),
	PRIVACY("privacy.html", "INFO_Privacy", "Privacy Statement", ""),
	PRIVACY_POLICY("privacy.html", "INFO_Privacy", "Privacy Policy",""),
	RECEIPT_SENT("ReceiptSent.html", "INFO_ReceiptSent", "More Information", "Help Page: Receipts Sent"),
	TERMS_OF_USE("Terms.html", "INFO_TermsOfUse", "Terms of Use", ""),
	WHAT_TO_SEND_HC("WhatToSend.html", "INFO_WhatToSendHC", "More Information", "Help Page: What to Send - Health Care"),
	WHAT_TO_SEND_DC("WhatToSendDependentCare.html", "INFO_WhatToSendDC", "More Information", "Help Page: What to Send - Dependent Care"),
	HSA_INVESTMENT_INFO("HSAInvestmentInformation.html", "INFO_HASInvestment", "More Information", "Help Page: HSA Investment Account Information"),
	HSA_DEPOSIT_INFO("HsaDepositInfo.html", "INFO_HsaDeposit", "More Information", "Help Page: HSA Deposit Account Information"),
	HSA_DEPOSIT_MM_INFO("HsaDepositMMInfo.html", "INFO_HsaDepositMM", "More Information", "Help Page: HSA Money Market Account Information"),
	HSA_CONTRIBUTE_INFO("HsaContributeInfo.html", "INFO_HsaContribute", "Information Needed", "Help Page: Contribution Setup"),
	HSA_REIMBURSE_INFO("HsaReimburseInfo.html","INFO_HsaReimburse", "Information Needed", "Help Page: Get Reimbursed Setup"), 
	HSA_PAY_BILL_INFO("HsaPayBillInfo.html", "INFO_HsaPayBill", "Information Needed", "Help Page: Pay Bill Setup"),
	HSA_HELP_INFO("HsaHelpInfo.html", "INFO_HsaHelp", "About UMB","Help Page: Provided by UMB");
	
	/**
	 * Intent extra key; the value stored under it is the enum constant itself, which works because
	 * every enum is Serializable.
	 */
	public static final String ASSETS = "AssetsPage";
	private static final String ASSETS_BASE_URL = "file:///android_asset/";
	
	private final String url;
	private final String name;
	private final String title;
	private final String analyticsName;

	AssetPages(String url, String name, String title, String analyticsName)
	{
		this.url = url;
		this.name = name;
		this.title = title;
		this.analyticsName = analyticsName;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getTitle()
	{
		return title;
	}

	public String getUrl()
	{
        return ASSETS_BASE_URL + url;	
    }
	
	/**
	 * Empty for LEGAL, PRIVACY, PRIVACY_POLICY and TERMS_OF_USE.
	 */
	public String getAnalyticsName()
	{
		return analyticsName;
	}
}
