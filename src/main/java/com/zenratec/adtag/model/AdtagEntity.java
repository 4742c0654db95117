/*
 * Base Parcelable record of an id, a company, created and modified times and a deleted flag.
 * Subclasses can change the modified time and the deleted flag directly.
 */
package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdtagEntity implements Parcelable {
	public static final Creator<AdtagEntity> CREATOR = new Creator<AdtagEntity>() {
		public AdtagEntity createFromParcel(Parcel p) {
			return new AdtagEntity(p);
		}

		public AdtagEntity[] newArray(int n) {
			return new AdtagEntity[n];
		}
	};

	private String id;

	private String company;

	protected long modifiedDate;

	private long createdDate;

	protected boolean deleted;

	/**
	 * Starts id and company as empty strings; the times stay 0 and deleted stays false.
	 */
	protected AdtagEntity() {
		id = "";
		company = "";
	}
	
	public AdtagEntity(Parcel p){
		readFromParcel(p);
	}

	public String getId() {
		return id;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public String getCompany() {
		return company;
	}
	

	/**
	 * Reads the fields in the exact order writeToParcel writes them; deleted travels as 1 or 0.
	 */
	protected void readFromParcel(Parcel in) {
		this.id = in.readString();
		this.company = in.readString();
		this.modifiedDate = in.readLong();
		this.createdDate = in.readLong();
		this.deleted = (in.readInt() == 1);
	}

	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(company);
		dest.writeLong(modifiedDate);
		dest.writeLong(createdDate);
		dest.writeInt(deleted?1:0);
	}
	
	public int describeContents() {
		return 0;
	}

}
