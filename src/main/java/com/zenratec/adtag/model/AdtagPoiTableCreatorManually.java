/*
 * Builds the POI table from fields registered by hand, each keyed by a JSON path and mapped to one
 * or more column names. Both add methods append to the list already stored for a path.
 */
package com.zenratec.adtag.model;

import com.zenratec.adtag.sqlite.TablePoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtagPoiTableCreatorManually extends AdtagPoiTableCreatorSimple {

	private final HashMap<String, List<String>> mFields = new HashMap<String, List<String>>();

	/**
	 * For a new path the given list itself is stored, so a later call for that path adds into the
	 * caller's list.
	 */
	public void addFieldsToPoiTable(String jsonPath, List<String> dbField) {
		if (mFields.containsKey(jsonPath)) {
			mFields.get(jsonPath).addAll(dbField);
		} else {
			mFields.put(jsonPath, dbField);
		}
	}

	public void addFieldToPoiTable(String jsonPath, String dbField) {
		if (!mFields.containsKey(jsonPath)) {
			mFields.put(jsonPath, new ArrayList<String>());
		}
		mFields.get(jsonPath).add(dbField);
	}

	/**
	 * Columns are named by cleanColumnName, e.g. "address"/"city" adds ",address_city TEXT". Their
	 * order follows HashMap iteration.
	 */
	@Override
	public String buildRequestToCreateTable() {
		StringBuilder request = new StringBuilder(TablePoi.CREATE_TABLE);
		for (Map.Entry<String, List<String>> curEntry : mFields.entrySet()) {
			for (String field : curEntry.getValue()) {
				request.append(',').append(cleanColumnName(curEntry.getKey(), field)).append(" TEXT");
			}
		}

		// There is no trailing comma to remove here, because each column is written with its
		// leading comma.
		request.append(')');
		return request.toString();
	}

	@Override
	public HashMap<String, List<String>> getDynamicFields() {
		return mFields;
	}

}
