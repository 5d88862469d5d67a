package com.melrevo.ysa.reimburseme.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

/**
 * Parcelable client record. The two converted flags are not parceled; both constructors work them
 * out again from clientId.
 */
public class Client implements Parcelable {
	
    /**
     * This is the ID that is used to locate the client for
     * use with the API calls.
     */
    @Expose
    @SerializedName("companyId")
     private String clientId;

    /**
     * This is the client name corresponding to the {@link #clientId}.
     */
    @Expose
    @SerializedName("companyName")
     private String clientName;

    /**
     * The client's phone number.
     */
    @Expose
    @SerializedName("phone")
     private String phoneNumber;

    /**
     * The client's international phone number.
     */
    @Expose
    @SerializedName("intlPhone")
     private String internationalPhoneNumber;
    
    /**
     * The name of the benefit center.
     */
    @Expose
    @SerializedName("name")
     private String benefitCenterName;
    
    /**
     * The URL of the benefit center.
     */
    @Expose
    @SerializedName("url")
     private String benefitCenterURL;

    /**
     * Random per instance and not parceled, so a Client rebuilt from a Parcel gets a new UUID.
     */
    private final UUID clientUUID;

    /**
     * Determines whether or not the user of this app belongs to an Alegeus
     * converted client.
     */
    private boolean isAlegeusConvertedClient;
    
    private boolean isSunsetConvertedClient;
    
    @Expose
	@SerializedName("badPasswordMessage")
	private List<BadPasswordMessage> badPasswordMessageList;
    
    /**
     * internationalPhoneNumber and benefitCenterName are not set here and stay null until their
     * setters run.
     */
    public Client(String clientName, String clientId, String benefitCenterURL,
    		String phoneNumber, List<BadPasswordMessage> badPasswordMessageList) {
           super();
           this.clientId = clientId;
           this.clientName = clientName;
           this.benefitCenterURL = benefitCenterURL;
           this.phoneNumber = phoneNumber;
           this.badPasswordMessageList = badPasswordMessageList;

           // Random identifier for this instance
           clientUUID = UUID.randomUUID();
           // Must run after clientId is assigned, because both checks read it.
           checkIfAlegeusConvertedClient();
           checkIfSunsetConvertedClient();
    }
    
	/**
	 * Getter for the benefitCenterName
	 * @return the benefitCenterName value
	 */
	public String getBenefitCenterName() {
		return benefitCenterName;
	}

	/**
	 * Getter for the benefitCenterURL
	 * @return the benefitCenterURL value
	 */
	public String getBenefitCenterURL() {
		return benefitCenterURL;
	}

    /**
     * The client name for this {@link Client} object.
     * 
     * @return The client name for this {@link Client} object.
     */
    public String getClientName() {
            return clientName;
    }

    /**
     * The unique identifier in the form of an UUID for this {@link Client}.
     * 
     * @return The unique identifier for this {@link Client}.
     */
    public UUID getClientUUID() {
           return clientUUID;
    }

    /**
     * The client id that represents the id that the client is known by.
     * 
     * @return The client id that represents the id that the client is known by.
     */
    public String getEmClientId() {
           return clientId;
    }

	/**
	 * Getter for the internationalPhoneNumber
	 * @return the internationalPhoneNumber value
	 */
	public String getInternationalPhoneNumber() {
		return internationalPhoneNumber;
	}

	/**
	 * Getter for the phoneNumber
	 * @return the phoneNumber value
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Setter for the benefitCenterName
	 * @param benefitCenterName the benefitCenterName to set
	 */
	public void setBenefitCenterName(String benefitCenterName) {
		this.benefitCenterName = benefitCenterName;
	}

	/**
	 * Setter for the benefitCenterURL
	 * @param benefitCenterURL the benefitCenterURL to set
	 */
	public void setBenefitCenterURL(String benefitCenterURL) {
		this.benefitCenterURL = benefitCenterURL;
	}

	/**
	 * Setter for the clientId
	 * @param clientId the clientId to set
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Setter for the clientName
	 * @param clientName the clientName to set
	 */
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * Setter for the internationalPhoneNumber
	 * @param internationalPhoneNumber the internationalPhoneNumber to set
	 */
	public void setInternationalPhoneNumber(String internationalPhoneNumber) {
		this.internationalPhoneNumber = internationalPhoneNumber;
	}

	/**
	 * Setter for the phoneNumber
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
           return clientName;
    }

	/**
	 * Constructor that takes data from a supplied {@link Parcel} and creates
	 * a {@link Client} object.
	 * @param s The supplied {@link Parcel} that contains data to create a new
	 * 			{@link Client} object.
	 */
    public Client(Parcel s) {
           super();
           this.clientId = s.readString();
           this.clientName = s.readString();
           this.phoneNumber = s.readString();
           this.internationalPhoneNumber = s.readString();
           this.benefitCenterName = s.readString();
           this.benefitCenterURL = s.readString();
           // The BadPasswordMessage class loader lets the Parcel find that class when it rebuilds
           // the list elements.
           this.badPasswordMessageList = s.readArrayList(BadPasswordMessage.class.getClassLoader());
           
           // Random identifier for this instance
           clientUUID = UUID.randomUUID();
           // The flags are recomputed from clientId because writeToParcel does not store them.
           checkIfAlegeusConvertedClient();
           checkIfSunsetConvertedClient();
    }

    public int describeContents() {
           return 0;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel s, int parcelableFlags) {
           s.writeString(clientId);
           s.writeString(clientName);
           s.writeString(phoneNumber);
           s.writeString(internationalPhoneNumber);
           s.writeString(benefitCenterName);
           s.writeString(benefitCenterURL);
           s.writeList(badPasswordMessageList);
    }
    
    /**
     * The instance of the {@link android.os.Parcelable.Creator} associated with
     * this {@link Parcelable} object.
     */
    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {

           /**
            * This method creates a {@link Client} object using the passed in {@link Parcel} object
            * that represents a {@link Client} that has been previously written to a {@link Parcel}.
     		* @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     		*/
           public Client createFromParcel(Parcel source) {
           	return new Client(source);
           }

           /**
            * This method creates a new possibly empty array of {@link Client} objects.
            * Each index in the array is null.
			* @see Creator#newArray(int)
			*/
           public Client[] newArray(int size) {
                  return new Client[size];
           }
    };

	/**
	 * This method determines whether or not the user of this app belongs 
	 * to an Alegeus converted client.
	 * @return the isAlegeusConvertedClient value
	 */
	public boolean isAlegeusConvertedClient() {
		return isAlegeusConvertedClient;
	}

	/**
	 * Setter for the isAlegeusConvertedClient
	 * @param isAlegeusConvertedClient the isAlegeusConvertedClient to set
	 */
	public void setIsAlegeusConvertedClient(boolean isAlegeusConvertedClient) {
		this.isAlegeusConvertedClient = isAlegeusConvertedClient;
	}
	
	/**
	 * 
	 * This method should be called to set the indicator
	 * that denotes that we are using Alegeus.
	 *
	 */
	public boolean checkIfAlegeusConvertedClient() {
		if ( this.clientId != null && this.clientId.toUpperCase().indexOf( "ALEGEUS" ) > -1 ) {
			this.setIsAlegeusConvertedClient( true );
		}
		return this.isAlegeusConvertedClient();
	}

	public boolean isSunsetConvertedClient() {
		return isSunsetConvertedClient;
	}

	public void setIsSunsetConvertedClient(boolean isSunsetConvertedClient) {
		this.isSunsetConvertedClient = isSunsetConvertedClient;
	}
	
	/**
	 * 
	 * This method should be called to set the indicator
	 * that denotes that we are using Sunset.
	 *
	 */
	public boolean checkIfSunsetConvertedClient() {
		if ( this.clientId != null && this.clientId.toUpperCase().indexOf( "SUNSET" ) > -1 ) {
			this.setIsSunsetConvertedClient( true );
		}
		return this.isSunsetConvertedClient();
	}

	public List<BadPasswordMessage> getBadPasswordMessageList() {
		return badPasswordMessageList;
	}

	public void setBadPasswordMessageList(
			List<BadPasswordMessage> badPasswordMessageList) {
		this.badPasswordMessageList = badPasswordMessageList;
	}
	
	/**
	 * Adds to the list held in this object, which may be the caller's own list passed to the
	 * constructor or setter.
	 */
	public boolean addBadPasswordMessage( BadPasswordMessage badPasswordMessage ){
		return this.badPasswordMessageList.add(badPasswordMessage);
	}
	
	public BadPasswordMessage getBadPasswordMessage( int index ){
		return this.badPasswordMessageList.get(index);
	}
	
	public BadPasswordMessage removeBadPasswordMessage( int index ){
		return this.badPasswordMessageList.remove( index );
	}
}
