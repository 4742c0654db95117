/*
 * Holds a company's name and key as a Parcelable that Gson can also fill from the short JSON names
 * n and k. Equality and hash code depend only on the key. A separate db value starts as a copy of
 * the key but is not written to a Parcel.
 */
package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdtagCompany implements Parcelable {
	public static final Creator<AdtagCompany> CREATOR = new Creator<AdtagCompany>() {
		public AdtagCompany createFromParcel(Parcel p) {
			return new AdtagCompany(p);
		}

		public AdtagCompany[] newArray(int n) {
			return new AdtagCompany[n];
		}
	};

	@Expose
	@SerializedName("n")
	private String name;

	@Expose
	@SerializedName("k")
	private String key;

	private String db;

	public AdtagCompany() {
		this(null, null);
	}

	public AdtagCompany(String name, String key) {
		this.name = name;
		this.key = key;
		this.db = key;
	}
	
	public String getDb() {
		return db;
	}
	public void setDb(String db) {
		this.db = db;
	}
	
	private AdtagCompany(Parcel p){
		readToParcel(p, describeContents());
	}
	

	/**
	 * Prefixes the name with one '>' per level plus a space, so level 2 turns "Shop" into ">>
	 * Shop". Zero or a negative level leaves the name unchanged, and each call adds a new prefix.
	 */
	public void updateName(int levelHint) {
		final StringBuilder nameBuilder = new StringBuilder();
		boolean displayLevel = false;
		for (int i = 0; i < levelHint; i++) {
			nameBuilder.append('>');
			displayLevel = true;
		}
		if (displayLevel) {
			nameBuilder.append(' ');
		}
		nameBuilder.append(name);
		name = nameBuilder.toString();
	}

	/**
	 * Reads the same n and k members as the Gson annotations, but leaves db as it was.
	 */
	public void parseJson(JsonObject json) {
		name = json.get("n").getAsString();
		key = json.get("k").getAsString();
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof AdtagCompany)
			return key.equals(((AdtagCompany) o).getKey());
		else
			return false;
	}

	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	/**
	 * Must read name then key, the order in which writeToParcel writes them.
	 */
	public void readToParcel(Parcel in, int flags) {
		name = in.readString();
		key = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(key);
	}

	public int describeContents() {
		return 0;
	}

}
