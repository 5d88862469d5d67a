/*
 * Carries the URIs of one image in up to three forms, plus an encrypted flag and a random UUID, so
 * the image can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order, because values are read back by position.
 */
package com.melrevo.ysa.reimburseme.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class BitmapImage implements Parcelable {

	public Uri mThumbnail;
	public Uri mOriginal;
	public Uri mConverted;
	public UUID mUuid;
	public boolean mEncrypted;

	public BitmapImage(Uri thumb) {
		mUuid = UUID.randomUUID();
		mThumbnail = thumb;
		mOriginal = null;
		mConverted = null;
		mEncrypted = false;
	}

	public BitmapImage(Uri thumb, Uri original, Uri converted) {
		mUuid = UUID.randomUUID();
		mThumbnail = thumb;
		mOriginal = original;
		mConverted = converted;
		mEncrypted = false;
	}

	public BitmapImage(Uri thumb, Uri original, Uri converted, boolean encrypted) {
		mUuid = UUID.randomUUID();
		mThumbnail = thumb;
		mOriginal = original;
		mConverted = converted;
		mEncrypted = encrypted;
	}

	/**
	 * The defaults set first are all overwritten by the reads below, UUID included. An unparcelled
	 * image therefore keeps the identity it was written with.
	 */
	public BitmapImage(Parcel p) {
		mUuid = UUID.randomUUID();
		mThumbnail = null;
		mOriginal = null;
		mConverted = null;
		mEncrypted = false;

		mUuid = (UUID) p.readValue(UUID.class.getClassLoader());
		mThumbnail = (Uri) p.readValue(Uri.class.getClassLoader());
		mOriginal = (Uri) p.readValue(Uri.class.getClassLoader());
		mConverted = (Uri) p.readValue(Uri.class.getClassLoader());
		// Read back as a boxed Boolean, because writeValue stored the primitive as one.
		mEncrypted = (Boolean) p.readValue(Boolean.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BitmapImage> CREATOR = new Parcelable.Creator<BitmapImage>() {
		public BitmapImage createFromParcel(Parcel p) {
			return new BitmapImage(p);
		}

		public BitmapImage[] newArray(int size) {
			return new BitmapImage[size];
		}
	};

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeValue(mUuid);
		p.writeValue(mThumbnail);
		p.writeValue(mOriginal);
		p.writeValue(mConverted);
		p.writeValue(mEncrypted);
	}
}
