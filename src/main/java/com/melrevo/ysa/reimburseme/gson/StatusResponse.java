/*
 * Carries the server's generic status reply: message, status and error code, plus a "uuid" value.
 * The three text fields default to empty strings, so when Gson creates the object through its
 * no-argument constructor, a key absent from the JSON stays "" while a missing uuid stays null.
 */
package com.melrevo.ysa.reimburseme.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @Expose
    @SerializedName(value = "msg")
    private String message = "";

    @Expose
    @SerializedName(value = "status")
    private String status = "";

    @Expose
    @SerializedName(value = "errcode")
    private String errCode = "";

    @Expose
    @SerializedName(value = "uuid")
    private String uuid;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
