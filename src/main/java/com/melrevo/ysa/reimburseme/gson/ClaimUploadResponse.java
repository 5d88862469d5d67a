package com.melrevo.ysa.reimburseme.gson;

/**
 * Reply of YSA/fileUpload.json: status, msg and the uuid of the stored document, as in
 * StatusResponse.
 */
public class ClaimUploadResponse extends StatusResponse {
}
