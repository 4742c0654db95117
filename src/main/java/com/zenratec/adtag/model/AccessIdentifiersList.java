package com.zenratec.adtag.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Represent a list of access identifiers
 */
public class AccessIdentifiersList {

	private final List<String> identifiers;
	
	/**
	 * Keeps the given list as is, so later changes by the caller show here.
	 */
	public AccessIdentifiersList(List<String> identifiers) {
		this.identifiers = identifiers;
	} 
	public AccessIdentifiersList() {
		identifiers = new ArrayList<String>();
	}

	/**
	 * Builds a mutable list holding just the one identifier.
	 */
	public AccessIdentifiersList(String identifier) {
		this();
		identifiers.add(identifier);
	} 

	
	
	/**
	 * Gets the identifiers.
	 *
	 * @return the identifiers
	 */
	public List<String> getIdentifiers() {
		return identifiers;
	}

}
