package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.model.sdk.Technology;

import java.util.ArrayList;
import java.util.List;

/**
 * An access of the platform: a name, the url it redirects to and the technologies (beacon,
 * geofence, NFC, QR code...) it is reached by. Filled by Gson from the "access" object.
 */
public class Access extends AdtagEntity implements Parcelable {

	private String name;

	private String redirectUrl;

	private List<Technology> technologies;

	public static final Parcelable.Creator<Access> CREATOR = new Parcelable.Creator<Access>() {
		public Access createFromParcel(Parcel in) {
			return new Access(in);
		}

		public Access[] newArray(int size) {
			return new Access[size];
		}
	};

	public Access() {
		super();
	}

	public Access(Parcel in) {
		super(in);
	}

	public String getName() {
		return name;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * Never null: empty when the access has no technology.
	 */
	public List<Technology> getTechnologies() {
		if (technologies == null) {
			technologies = new ArrayList<>();
		}
		return technologies;
	}

	/**
	 * Reads after the AdtagEntity part, in the same order writeToParcel writes.
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		name = in.readString();
		redirectUrl = in.readString();
		technologies = in.createTypedArrayList(Technology.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeString(redirectUrl);
		dest.writeTypedList(technologies);
	}
}
