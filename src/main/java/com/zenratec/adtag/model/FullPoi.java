/*
 * Wraps a Poi, a nested category → fields → value map, together with an access list, and offers
 * typed lookups by category and field name that delegate to Poi. Empty values read as false for
 * booleans and null for media URLs. Parcelling writes the parent's fields first, then the map,
 * then the list, and reads them back in the same order.
 */
package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenratec.adtag.url.UrlMultimedia;

import java.util.ArrayList;

public class FullPoi extends AdtagEntity implements Parcelable{
	
	private Poi newCategories;
	private ArrayList<String> accesses;
	private UrlMultimedia urlMultimedia;
	
	public static final Parcelable.Creator<FullPoi> CREATOR
	= new Parcelable.Creator<FullPoi>() {
		public FullPoi createFromParcel(Parcel in) {
			return new FullPoi(in);
		}
		
		public FullPoi[] newArray(int size) {
			return new FullPoi[size];
		}
	};
	
	public FullPoi(){
		super();
	}
	
	/**
	 * Calls super() and then this class's readFromParcel, which reads the parent's fields itself.
	 */
	public FullPoi(Parcel in){
		super();
		readFromParcel(in);
	}
	
	public Poi getNewCategories(){
		return newCategories;
	}
	
	public void setNewCategories(Poi newCategories){
		this.newCategories = newCategories;
	}
	
	public String getValue(String categoryName, String fieldName){
		return newCategories.getValue(categoryName, fieldName);
	}
	
	/**
	 * An empty value gives false; otherwise only a case-insensitive "true" gives true.
	 */
	public boolean getBoolean(String categoryName, String fieldName){
		String value = newCategories.getValue(categoryName, fieldName);
		if (TextUtils.isEmpty(value))
			return false;
		else
			return Boolean.valueOf(value);
	}
	
	/**
	 * One UrlMultimedia is created lazily and reused across calls. Each call adds the path and
	 * returns that object's toString.
	 */
	public String getMultimediaUrl(String categoryName, String fieldName){
		String path = newCategories.getValue(categoryName, fieldName);
		if (TextUtils.isEmpty(path))
			return null;
		else{
			// Create the UrlMultimedia object if it's the first time.
			if (urlMultimedia == null){
				urlMultimedia = new UrlMultimedia();
			}
			urlMultimedia.addMedia(path);
			return urlMultimedia.toString();
		}
	}
	
	public boolean isEmpty(String categoryName, String fieldName){
		return TextUtils.isEmpty(newCategories.getValue(categoryName, fieldName));
	}
		
	/**
	 * The name comes from the field "Nom" of the category "Name".
	 */
	public String getName(){
		return getValue("Name", "Nom");
	}
	
	public String getAddress() {
		return newCategories.getAddress();
	}
	
	public double getLatitude() {
		return newCategories.getLatitude();
	}
	
	public double getLongitude() {
		return newCategories.getLongitude();
	}
	
	public boolean containsKey (Object key){
		return newCategories.containsKey(key);
	}
	
	public boolean containsValue (Object value){
		return newCategories.containsValue(value);
	}
	
	public ArrayList<String> getAccesses() {
		return accesses;
	}

	public void setAccesses(ArrayList<String> accesses) {
		this.accesses = accesses;
	}

	/**
	 * --- Parcelable ---
	 */

	@Override
	public void readFromParcel(Parcel in){
		// A fresh Poi is created because readMap fills an existing map; FullPoi's class loader
		// resolves the nested values.
		super.readFromParcel(in);
		this.newCategories = new Poi();
		in.readMap(newCategories, getClass().getClassLoader());
		this.accesses = in.readArrayList(getClass().getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeMap(newCategories);
		out.writeList(accesses);
	}
	
}
