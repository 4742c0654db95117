package com.zenratec.adtag.model;

import java.util.HashMap;
import java.util.List;

/**
 * Supplies the Poi table schema and query columns built from dynamic fields, given as lists of
 * field names per group.
 */
public interface AdtagPoiTableCreator {

	/**
	 * Whether the poi json is added.
	 *
	 * @return true if the poi json is added
	 */
	public boolean addPoiJson();

	public String buildRequestToCreateTable();

	public String[] getPoiFieldQueryAll();

	public HashMap<String, List<String>> getDynamicFields();
}
