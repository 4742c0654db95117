/*
 * One POI field with a name, a raw value and per-language values. setToContentValues writes it
 * into a ContentValues row. A "Localisation" value "lat,lng" is split into two double columns,
 * e.g. "48.85,2.35" gives 48.85 and 2.35. Any other field is stored as text under its own name.
 */
package com.zenratec.adtag.model;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

public class PoiField{
	private String name;
	private String value;
	private final Map<String, AdtagPoiValue> i18n = new HashMap<String, AdtagPoiValue>();

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Map<String, AdtagPoiValue> getI18n() {
		return i18n;
	}
	
	public void setToContentValues (ContentValues cv){
		if (this.name.equals("Localisation")){
			// The value must contain a comma with a number on each side, or the split and parsing
			// throw.
			String[] coordinates = this.value.split(",");
			cv.put("location_latitude", Double.valueOf(coordinates[0]));
			cv.put("location_longitude", Double.valueOf(coordinates[1]));
		}
		else
			cv.put(name, this.value);
	}
}
