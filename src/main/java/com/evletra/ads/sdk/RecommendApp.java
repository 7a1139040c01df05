/*
 * Carries one recommended app between components as a Parcelable: two int ids and seven strings,
 * written and read back in one fixed order. Once built it can't be changed, since only getters are
 * exposed.
 */
package com.evletra.ads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app to recommend, handed to RecommendAppActivity in its "recommend_app" extra.
 */
public class RecommendApp implements Parcelable {

	private int adunitId;
	private int adgroupId;
	private String hash;
	private String downloadPath;
	private String sig;
	private String title;
	private String description;
	private String iconPath;
	private String promotionImagePath;

	public RecommendApp(int adunitId, int adgroupId, String hash, String downloadPath, String sig,
			String title, String description, String iconPath, String promotionImagePath) {
		this.adunitId = adunitId;
		this.adgroupId = adgroupId;
		this.hash = hash;
		this.downloadPath = downloadPath;
		this.sig = sig;
		this.title = title;
		this.description = description;
		this.iconPath = iconPath;
		this.promotionImagePath = promotionImagePath;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: both ints, then hash, downloadPath, sig,
	 * title, description, iconPath and promotionImagePath. Changing one side alone shifts every
	 * later field.
	 */
	private RecommendApp(Parcel in) {
		this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readString());
	}

	public int getAdunitId() {
		return adunitId;
	}

	public int getAdgroupId() {
		return adgroupId;
	}

	public String getHash() {
		return hash;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getSig() {
		return sig;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIconPath() {
		return iconPath;
	}

	/** Null when the app has no full-screen promotion image. */
	public String getPromotionImagePath() {
		return promotionImagePath;
	}

	@Override
	public int describeContents() {
		// 0: no file descriptors are written, so there are no special contents to declare.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(adunitId);
		dest.writeInt(adgroupId);
		dest.writeString(hash);
		dest.writeString(downloadPath);
		dest.writeString(sig);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(iconPath);
		// Parcel.writeString accepts null and readString gives it back, so an app without a
		// promotion image survives the round trip.
		dest.writeString(promotionImagePath);
	}

	/**
	 * The platform looks this static field up by the name CREATOR to rebuild instances, so it must
	 * stay public under that name.
	 */
	public static final Parcelable.Creator<RecommendApp> CREATOR = new Parcelable.Creator<RecommendApp>() {
		public RecommendApp createFromParcel(Parcel in) {
			return new RecommendApp(in);
		}

		public RecommendApp[] newArray(int size) {
			return new RecommendApp[size];
		}
	};
}
