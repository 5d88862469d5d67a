/*
 * Describes one HSA account activity that Gson maps from JSON: an amount, a status and its valid
 * value, transaction and category codes, a date and a description. Each field's @SerializedName
 * gives its JSON key, which differs from the Java name, so renaming fields keeps the JSON format.
 * A random UUID, outside the JSON mapping, tells instances apart.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class HsaActivity {

   /**
    * Mapped from the key activityAt and boxed, so a missing value reads as null rather than 0.0.
    */
   @Expose
   @SerializedName("activityAt")
   private Double hsaActivityAmount;

   @Expose
   @SerializedName("activityStatus")
   private String hsaActivityStatus;

   @Expose
   @SerializedName("statusValidValue")
   private String hsaActivityStatusValidValue;

   @Expose
   @SerializedName("activityTrnsCd")
   private String hsaActivityTrnsCode;

   /**
    * Gson builds this Date from the activityDate value, so the Gson setup used for parsing decides
    * which date text is accepted.
    */
   @Expose
   @SerializedName("activityDate")
   private Date hsaActivityDate;

   @Expose
   @SerializedName("activityDesc")
   private String hsaActivityDescription;

   @Expose
   @SerializedName("activityTrnsCatCd")
   private String hsaActivityTrnsCatCode;

   private final UUID hsaActivityUUID = UUID.randomUUID();

   public Double getHsaActivityAmount() {
      return hsaActivityAmount;
   }

   public void setHsaActivityAmount (Double hsaActivityAmount) {
      this.hsaActivityAmount = hsaActivityAmount;
   }

   public Date getHsaActivityDate() {
      return hsaActivityDate;
   }

   public void setHsaActivityDate (Date hsaActivityDate) { this.hsaActivityDate = hsaActivityDate; }

   public String getHsaActivityStatus() {
      return hsaActivityStatus;
   }

   public void setHsaActivityStatus (String hsaActivityStatus) {
      this.hsaActivityStatus = hsaActivityStatus;
   }

   public String getHsaActivityStatusValidValue() {
      return hsaActivityStatusValidValue;
   }

   public void setHsaActivityStatusValidValue (String hsaActivityStatusValidValue) {
      this.hsaActivityStatusValidValue = hsaActivityStatusValidValue;
   }

   public String getHsaActivityTrnsCode () {
      return hsaActivityTrnsCode;
   }

   public void setHsaActivityTrnsCode (String hsaActivityTrnsCode) {
      this.hsaActivityTrnsCode = hsaActivityTrnsCode;
   }

   public String getHsaActivityDescription () {
      return hsaActivityDescription;
   }

   public String getHsaActivityTrnsCatCode () {
      return hsaActivityTrnsCatCode;
   }

   public void setHsaActivityTrnsCatCode (String hsaActivityTrnsCatCode) {
      this.hsaActivityTrnsCatCode = hsaActivityTrnsCatCode;
   }

   public void setHsaActivityDescription( String hsaActivityDescription) {
      this.hsaActivityDescription = hsaActivityDescription;
   }

   public UUID getHsaActivityUUID () {
      return hsaActivityUUID;   }
}
