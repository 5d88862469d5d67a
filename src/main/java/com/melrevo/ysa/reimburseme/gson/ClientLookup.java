/*
 * Holds a decoded client lookup reply: the status, message and error code strings, plus the list
 * under the "clientInfo" key, which callers read back as a ClientCollection.
 */
package com.melrevo.ysa.reimburseme.gson;

import com.melrevo.ysa.reimburseme.model.Client;
import com.melrevo.ysa.reimburseme.model.ClientCollection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientLookup {

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "msg")
    private String message;

    @Expose
    @SerializedName(value = "errcode")
    private String errCode;

    @Expose
    @SerializedName(value = "clientInfo")
    private List<Client> clients;

    /**
     * Builds a new ClientCollection around the stored list on every call, so two calls give two
     * wrapper objects over the same deserialized data.
     */
    public ClientCollection getClients() {
        return new ClientCollection(clients);
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setClients(ClientCollection clients) {
        this.clients = clients;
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

}
