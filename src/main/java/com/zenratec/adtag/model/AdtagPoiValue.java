/*
 * Holds one value string and a deleted flag. equals also accepts a raw Map with "deleted" and
 * "value" keys, so parsed JSON can be compared to typed values; both branches need a non-null
 * value on this object.
 */
package com.zenratec.adtag.model;

import java.util.Map;

public class AdtagPoiValue {
	
	
	private boolean deleted;
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	private String value;
	public String getValue() {
		return this.value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public AdtagPoiValue(){
		
	}
	
	public AdtagPoiValue(boolean deleted, String value){
		this.deleted = deleted;
		this.value = value;
	}
	
	@Override
	public boolean equals (Object object)
	{
		if(object instanceof AdtagPoiValue){
			AdtagPoiValue newObject = (AdtagPoiValue)object;
			return (this.deleted==newObject.deleted)&&(this.value.equals(newObject.value));
		}else if(object instanceof Map<?,?>){
			Map<String,Object> map = (Map<String,Object>) object;
			// The map's "deleted" entry is cast to Boolean and unboxed, so it must be present and
			// boolean.
			return (this.deleted == (Boolean)map.get("deleted"))&&(this.value.equals(map.get("value")));
		}
		return false;
	}
}
