/*
 * Holds one message that Gson fills from JSON keys ("title", "body", and the call-button and
 * URL-button flags and targets) and that Android can pass between components inside a Parcel.
 * writeToParcel writes the six strings in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order. clientUUID is not part of the JSON or the Parcel,
 * so each rebuilt copy gets a fresh random value.
 */
package com.melrevo.ysa.reimburseme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class BadPasswordMessage implements Parcelable {
	
    private final UUID clientUUID;
    
    @Expose
    @SerializedName("title")
    private String title;
    
    @Expose
    @SerializedName("body")
    private String body;
    
    /**
     * Kept as a String rather than a boolean; this class passes the value through without parsing
     * it, and showURLButton below works the same way.
     */
    @Expose
    @SerializedName("showCallButton")
    private String showCallButton;
    
    @Expose
    @SerializedName("callButtonCustomNumber")
    private String callButtonCustomNumber;
    
    @Expose
    @SerializedName("showURLButton")
    private String showURLButton;
    
    @Expose
    @SerializedName("urlButtonCustomURL")
    private String urlButtonCustomURL;
    
    public String getTitle() {
           return title;
    }

    public void setTitle(String title) {
           this.title = title;
    }

    public String getBody() {
           return body;
    }

    public void setBody(String body) {
           this.body = body;
    }

    public String getShowCallButton() {
           return showCallButton;
    }

    public void setShowCallButton(String showCallButton) {
           this.showCallButton = showCallButton;
    }

    public String getCallButtonCustomNumber() {
           return callButtonCustomNumber;
    }

    public void setCallButtonCustomNumber(String callButtonCustomNumber) {
           this.callButtonCustomNumber = callButtonCustomNumber;
    }

    public String getShowURLButton() {
           return showURLButton;
    }

    public void setShowURLButton(String showURLButton) {
           this.showURLButton = showURLButton;
    }

    public String getUrlButtonCustomURL() {
           return urlButtonCustomURL;
    }

    public void setUrlButtonCustomURL(String urlButtonCustomURL) {
           this.urlButtonCustomURL = urlButtonCustomURL;
    }

    public BadPasswordMessage(String title, String body, String showCallButton,
                  String callButtonCustomNumber, String showURLButton,
                  String urlButtonCustomURL) {
           clientUUID = UUID.randomUUID();
           this.title = title;
           this.body = body;
           this.showCallButton = showCallButton;
           this.callButtonCustomNumber = callButtonCustomNumber;
           this.showURLButton = showURLButton;
           this.urlButtonCustomURL = urlButtonCustomURL;
    }
    
    /**
     * Must read the strings in exactly the order writeToParcel writes them; swapping any two
     * reads, such as title and body, would silently put each value into the other field.
     */
    public BadPasswordMessage(Parcel s) {
        clientUUID = UUID.randomUUID();
        this.title = s.readString();
        this.body = s.readString();
        this.showCallButton = s.readString();
        this.callButtonCustomNumber = s.readString();
        this.showURLButton = s.readString();
        this.urlButtonCustomURL = s.readString();
  }

  @Override
  public int describeContents() {
        // 0 means the parceled contents carry no file descriptors, which holds since only strings
        // are written.
        return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(showCallButton);
        dest.writeString(callButtonCustomNumber);
        dest.writeString(showURLButton);
        dest.writeString(urlButtonCustomURL);
  }

  /**
   * Android finds this through the public static final field named CREATOR when it rebuilds a
   * BadPasswordMessage from a Parcel.
   */
  public static final Parcelable.Creator<BadPasswordMessage> CREATOR = new Parcelable.Creator<BadPasswordMessage>() {

 	public BadPasswordMessage createFromParcel(Parcel source) {
            return new BadPasswordMessage(source);
         }

  // Returns an array of the given size with every slot null.
  public BadPasswordMessage[] newArray(int size) {
            return new BadPasswordMessage[size];
  }
  };
	
}
