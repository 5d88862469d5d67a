/*
 * Models one reimbursement claim, both as the JSON body sent to the server and as the in-app
 * holder of its images. Exposed fields map to the short wire keys, while the random
 * submitClaimUUID and the mImages list have no @Expose; attachmentUUIDs is the exposed list tying
 * the claim to its attachments. Objects come from createBuilder(), whose Builder writes into a
 * single instance, and are later adjusted through setters. Date arguments are copied on the way in
 * and out. removeImage() hands the bitmap to SubmitClaimHost on a background thread before
 * dropping it from the list.
 */
package com.melrevo.ysa.reimburseme.gson;

import com.melrevo.ysa.reimburseme.SubmitClaimHost;
import com.melrevo.ysa.reimburseme.gson.types.GsonBoolean;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.DateUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SubmitClaim {

    @Expose
    @SerializedName(value = "clmNum")
    private String claimNumber = "";

    /**
     * Identity of the claim inside the app. SubmitClaimCollection finds and removes claims by it,
     * and it never changes for the object's lifetime.
     */
    private final UUID submitClaimUUID = UUID.randomUUID();

    @Expose
    @SerializedName(value = "person")
    private String person = "";

    @Expose
    @SerializedName(value = "planTypeCd")
    private String planTypeCode = "";

    @Expose
    @SerializedName(value = "svTypeCd")
    private String serviceTypeCode = "";

    @Expose
    @SerializedName(value = "provider")
    private String providerName = "";

    @Expose
    @SerializedName(value = "rqstAt")
    private String requestAmount = "";

    @Expose
    @SerializedName(value = "beginDate")
    private Date serviceBeginDate;

    @Expose
    @SerializedName(value = "endDate")
    private Date serviceEndDate;

    /**
     * Both flags are final wrappers mutated in place through set(), so the field reference never
     * changes; both start as false.
     */
    @Expose
    @SerializedName(value = "isAttachments")
    private final GsonBoolean hasAttachments = new GsonBoolean(false);

    @Expose
    @SerializedName(value = "isResubmit")
    private final GsonBoolean isResubmitClaim = new GsonBoolean(false);

    @Expose
    @SerializedName(value = "imType")
    private String imageType = "";

    /**
     * Starts as an empty list, so toString() and addAttachmentUUIDs() can iterate or append
     * without a null check, unless setAttachmentUUIDs() replaces it with null.
     */
    @Expose
    @SerializedName(value = "attachmentUUIDs")
    private List<String> attachmentUUIDs = new ArrayList<>();

    /**
     * Created lazily by getImages() or addImage(), and reset to an empty list by removeImages() or
     * setImages(null).
     */
    private List<BitmapImage> mImages;

    /**
     * Writes into one pre-created SubmitClaim, so build() always returns that same object and
     * later builder calls keep modifying it.
     */
    public static class Builder {

        private final SubmitClaim obj = new SubmitClaim();

        private Builder() {
            // Prevents instantiation of builder outside of #createBuilder()
        }

        public SubmitClaim build() {
            return obj;
        }

        public Builder claimNumber(String claimNumber) {
            obj.claimNumber = claimNumber;
            return this;
        }

        public Builder person(String person) {
            obj.person = person;
            return this;
        }

        public Builder planTypeCode(String planTypeCode) {
            obj.planTypeCode = planTypeCode;
            return this;
        }

        public Builder provider(String provider) {
            obj.providerName = provider;
            return this;
        }

        /**
         * Drops every dollar sign, so "$1,250.00" becomes "1,250.00"; commas are kept. A null
         * amount throws NullPointerException from replace().
         */
        public Builder requestAmount(String amount) {
            obj.requestAmount = amount.replace("$", "");
            return this;
        }

        /**
         * Stores a copy, so later changes to the caller's Date don't reach the claim; null clears
         * the date.
         */
        public Builder serviceBeginDate(Date beginDate) {
            if (beginDate != null) {
                obj.serviceBeginDate = new Date(beginDate.getTime());
            } else {
                obj.serviceBeginDate = null;
            }
            return this;
        }

        /**
         * Stores whatever DateUtil.createDate returns as is, without the copy that the Date
         * overload makes.
         */
        public Builder serviceBeginDate(int year, int month, int dayOfMonth) {
            obj.serviceBeginDate = DateUtil.createDate(year, month, dayOfMonth);
            return this;
        }

        public Builder serviceBeginDate(String beginDate) {
            obj.serviceBeginDate = DateUtil.createDate(beginDate);
            return this;
        }


        public Builder serviceEndDate(Date endDate) {
            if (endDate != null) {
                obj.serviceEndDate = new Date(endDate.getTime());
            } else {
                obj.serviceEndDate = null;
            }
            return this;
        }

        public Builder serviceEndDate(int year, int month, int dayOfMonth) {
            obj.serviceEndDate = DateUtil.createDate(year, month, dayOfMonth);
            return this;
        }

        public Builder serviceEndDate(String endDate) {
            obj.serviceEndDate = DateUtil.createDate(endDate);
            return this;
        }

        public Builder serviceTypeCode(String serviceTypeCd) {
            obj.serviceTypeCode = serviceTypeCd;
            return this;
        }

        public Builder setResubmitClaim(boolean isResubmit) {
            obj.isResubmitClaim.set(isResubmit);
            return this;
        }

        public Builder imageType(String imageType) {
            obj.imageType = imageType;
            return this;
        }
    }

    @Override
    public String toString() {
        // Lists the attachment UUIDs, then each field with a short label, then the UUID of every
        // image, or "mImages = null" when the list was never created. Each list item keeps a
        // trailing ", ".
        StringBuilder builder = new StringBuilder();
        builder.append("UUID = " + submitClaimUUID.toString());
        builder.append(", attachmentUUIDs: [ ");

        for (String attachmentUUID : attachmentUUIDs) {
            builder.append(attachmentUUID + ", ");
        }
        builder.append(" ], ");

        builder.append("clmNmbr = " + claimNumber);
        builder.append(", ");
        builder.append("Prsn = " + person);
        builder.append(", ");
        builder.append("PlanTypeCode = " + planTypeCode);
        builder.append(", ");
        builder.append("SvcTypeCd= " + serviceTypeCode);
        builder.append(", ");
        builder.append("Prvdr = " + providerName);
        builder.append(", ");
        builder.append("ReqAmt = " + requestAmount);
        builder.append(", ");
        builder.append("SvcBegDt= " + DateUtil.formatAsDate(serviceBeginDate));
        builder.append(", ");
        builder.append("SvcEndDt= " + DateUtil.formatAsDate(serviceEndDate));
        builder.append(", ");
        builder.append("HasAttachment = " + hasAttachments.booleanValue());
        builder.append(", ");
        builder.append("IsResubmit" + isResubmitClaim.booleanValue());
        builder.append(", ");
        builder.append("ImType" + imageType);
        builder.append(", ");

        if (mImages != null) {
            builder.append("Images [ ");
            for(int i = 0; i < mImages.size(); i++) {
                builder.append("Image " + i + " UUID = " + mImages.get(i).mUuid + ", ");
            }
            builder.append(" ]");
        } else {
            builder.append("mImages = null");
        }


        return builder.toString();
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    /**
     * Synchronized on this claim, which serializes concurrent appends. Reads through
     * getAttachmentUUIDs() and replacement through setAttachmentUUIDs() take no lock.
     */
    public synchronized void addAttachmentUUIDs(String UUID) {
        attachmentUUIDs.add(UUID);
    }

    /**
     * Returns the live list, not a copy, so callers that add to it bypass the lock taken by
     * addAttachmentUUIDs().
     */
    public List<String> getAttachmentUUIDs() {
        return attachmentUUIDs;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public UUID getClaimUUID() {
        return submitClaimUUID;
    }

    public String getPerson() {
        return person;
    }

    public String getPlanTypeCode() {
        return planTypeCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getRequestAmount() {
        return requestAmount;
    }

    /**
     * Returns a copy, so a caller mutating the result leaves the stored date intact; returns null
     * when no date was set.
     */
    public Date getServiceBeginDate() {
        if (serviceBeginDate == null) {
            return null;
        } else {
            return new Date(serviceBeginDate.getTime());
        }
    }

    public Date getServiceEndDate() {
        if (serviceEndDate == null) {
            return null;
        } else {
            return new Date(serviceEndDate.getTime());
        }
    }

    public String getServiceTypeCode() {
        return serviceTypeCode;
    }

    public boolean isHasAttachments() {
        return hasAttachments.booleanValue();
    }

    public boolean isResubmitClaim() {
        return isResubmitClaim.booleanValue();
    }

    public String getImageType() {
        return imageType;
    }

    public void setAttachmentUUIDs(List<String> value) {
        attachmentUUIDs = value;
    }

    public void setClaimNumber(String value) {
        claimNumber = value;
    }

    public void setHasAttachments(boolean value) {
        hasAttachments.set(value);
    }

    public void setPerson(String value) {
        person = value;
    }

    public void setPlanTypeCode(String value) {
        planTypeCode = value;
    }

    public void setProviderName(String value) {
        providerName = value;
    }

    /**
     * Applies the same "$" stripping as the builder, so "$40" is stored as "40"; null throws.
     */
    public void setRequestAmount(String amount) {
        requestAmount = amount.replace("$", "");
    }

    public void setResubmitClaim(boolean value) {
        isResubmitClaim.set(value);
    }

    public void setServiceBeginDate(Date value) {
        if (value != null) {
            serviceBeginDate = new Date(value.getTime());
        } else {
            serviceBeginDate = null;
        }
    }

    public void setServiceEndDate(Date value) {
        if (value != null) {
            serviceEndDate = new Date(value.getTime());
        } else {
            serviceEndDate = null;
        }
    }

    public void setServiceTypeCode(String value) {
        serviceTypeCode = value;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    /**
     * Creates the list on first access, so it never returns null; the returned list is the live
     * backing list.
     */
    public List<BitmapImage> getImages() {
        if (mImages == null) {
            mImages = new ArrayList<>();
        }

        return mImages;
    }

    /**
     * Swaps in a new empty list without passing the old bitmaps to SubmitClaimHost; earlier
     * references to the old list keep their contents.
     */
    public void removeImages() {
        mImages = new ArrayList<>();
    }

    /**
     * Expects mImages to exist already (via getImages, addImage, setImages or removeImages). The
     * thread is started before the list removal, so the two run concurrently, and the return value
     * reports only whether the image was in the list.
     */
    public boolean removeImage(final BitmapImage bitmapImage) {
        // Recycle the bitmap off the calling thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                SubmitClaimHost.removeRecycleBitmap(bitmapImage);
            }
        }).start();


        return mImages.remove(bitmapImage);
    }

    /**
     * Keeps the caller's list as the backing list rather than copying it; null becomes a new empty
     * list, so mImages is non-null afterwards.
     */
    public void setImages(List<BitmapImage> images) {
        if (images == null) {
            mImages = new ArrayList<>();
        } else {
            mImages = images;
        }
    }

    public void addImage(BitmapImage bitmapImage) {
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mImages.add(bitmapImage);
    }
}
