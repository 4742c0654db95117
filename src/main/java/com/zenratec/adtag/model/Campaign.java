/*
 * A named campaign entity whose name is parcelled after the fields of AdtagEntity.
 */
package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Campaign extends AdtagEntity implements Parcelable{

	
	private String name;
	
	
	public static final Parcelable.Creator<Campaign> CREATOR
     = new Parcelable.Creator<Campaign>() {
 public Campaign createFromParcel(Parcel in) {
     return new Campaign(in);
 }

 public Campaign[] newArray(int size) {
     return new Campaign[size];
 }
};
	
	public String getName() {
		return name;
	}
	
	public Campaign(){
		super();
	}
	
	public Campaign(Parcel in) {
		super(in);
	}

	/**
	 * The name is read after the parent's fields, matching writeToParcel; the two orders must
	 * change together.
	 */
	@Override
	public void readFromParcel(Parcel in){
		super.readFromParcel(in);
		name = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
    }
}
