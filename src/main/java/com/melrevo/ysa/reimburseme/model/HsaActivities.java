/*
 * Groups a list of HsaActivity records with the date-range string they cover, which Gson maps from
 * the JSON keys activityRangeDt and hsaActivity. The list is stored and returned by reference, so
 * callers share it, and it is null until it is set or parsed.
 */
package com.melrevo.ysa.reimburseme.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class HsaActivities {
   @Expose
   @SerializedName("activityRangeDt")
   private String hsaActivityDateRange;

   @Expose
   @SerializedName("hsaActivity")
   private List<HsaActivity> hsaActivityList;

   private final UUID hsaActivitiesUUID = UUID.randomUUID();

   public List<HsaActivity> getHsaActivityList() {
      return hsaActivityList;
   }

   public void setHsaActivityList (List<HsaActivity> hsaActivityList) {
      this.hsaActivityList = hsaActivityList;
   }

   public String getHsaActivityDateRange () {
      return hsaActivityDateRange;
   }

   public void setHsaActivityDateRange (String hsaActivityDateRange) {
      this.hsaActivityDateRange = hsaActivityDateRange;
   }

   public UUID getHsaActivitiesUUID () {
      return hsaActivitiesUUID;
   }
}
