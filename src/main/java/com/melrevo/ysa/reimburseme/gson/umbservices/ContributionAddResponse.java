/*
 * Gson fills status and contributionAddRsp from the reply; both getters return the fields as
 * parsed, so a reply missing either key yields null there rather than an error.
 */
package com.melrevo.ysa.reimburseme.gson.umbservices;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of YSA/hsaContributionAdd.json: the status and the added transfer.
 */
public class ContributionAddResponse {

	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("contributionAddRsp")
	private ContributionAddRsp contributionAddRsp;

	public String getStatus() {
		return status;
	}

	public ContributionAddRsp getContributionAddRsp() {
		return contributionAddRsp;
	}
}
