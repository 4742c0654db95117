/*
 * Pairs a category with a field name, neither of which is changed after construction.
 */
package com.zenratec.adtag.model;

public class AdtagGroupConfiguration {
	
	private String category; 
	private String fieldName; 

	
	public AdtagGroupConfiguration(String category, String fieldName) {
		this.category = category;
		this.fieldName = fieldName;
	}

	public String getCategory() {
		return category;
	}

	public String getFieldName() {
		return fieldName;
	}
	
	
}
