/*
 * Describes one POI table column by name and type, with an optional label and the name the column
 * takes in the table. All five string fields pass through a Parcel.
 */
package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AdtagPoiTableField implements Parcelable {
	public static final Creator<AdtagPoiTableField> CREATOR = new Creator<AdtagPoiTableField>() {
		public AdtagPoiTableField createFromParcel(Parcel p) {
			return new AdtagPoiTableField(p);
		}

		public AdtagPoiTableField[] newArray(int n) {
			return new AdtagPoiTableField[n];
		}
	};

	private String name;
	private String label;
	private String param;
	private String type;
	private String nameInTable;

	public AdtagPoiTableField(String name, String type) {
		this.name = name;
		this.type = type;
	}
	
	protected AdtagPoiTableField(Parcel p){
		readToParcel(p, describeContents());
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so a field without a label displays its name.
	 */
	public String getLabelOrNameIfEmpty() {
		if (TextUtils.isEmpty(label))
			return name;
		return label;
	}

	public String getNameInTable() {
		return nameInTable;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns null unless generateNameInTable has run or the value came from a Parcel.
	 */
	@Override
	public String toString() {
		return nameInTable;
	}

	/**
	 * A null group keeps the plain name; otherwise the table name comes from
	 * AdtagPoiTableFieldsManagement.cleanColumnName for the group and the name.
	 */
	public void generateNameInTable(String groupName) {
		StringBuilder nameBuilder = new StringBuilder();
		if (groupName != null)
			nameInTable = AdtagPoiTableFieldsManagement.cleanColumnName(groupName, name);
		else
			nameInTable = name;
	}

	/**
	 * The read order must match writeToParcel, which writes name, label, param, type and
	 * nameInTable.
	 */
	public void readToParcel(Parcel in, int flags) {
		this.name = in.readString();
		this.label = in.readString();
		this.param = in.readString();
		this.type = in.readString();
		this.nameInTable = in.readString();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.label);
		dest.writeString(this.param);
		dest.writeString(this.type);
		dest.writeString(this.nameInTable);
	}
	
    public int describeContents() {
        return 0;
    }
}
