/*
 * Supplies the shared SQL and column naming for POI table creators, leaving getDynamicFields to
 * subclasses. Both the CREATE TABLE text and the query column list name each dynamic column by
 * joining its cleaned group and field.
 */
package com.zenratec.adtag.model;

import com.zenratec.adtag.sqlite.TablePoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdtagPoiTableCreatorSimple implements AdtagPoiTableCreator {

	private boolean addPoiJson;

	public AdtagPoiTableCreatorSimple() {}

	@Override
	public boolean addPoiJson() {
		return addPoiJson;
	}

	public void setAddPoiJson(boolean addPoiJson) {
		this.addPoiJson = addPoiJson;
	}

	@Override
	public String buildRequestToCreateTable() {
		final HashMap<String, List<String>> dynamicFields = getDynamicFields();
		final StringBuilder request = new StringBuilder(TablePoi.CREATE_TABLE);
		request.append(", ");
		for (Map.Entry<String, List<String>> entry : dynamicFields.entrySet()) {
			for (String field : entry.getValue()) {
				final String colName = cleanColumnName(entry.getKey(), field);
				request.append(colName).append(" TEXT, ");
			}
		}

		// Removes the last comma
		request.deleteCharAt(request.length() - 2);
		// With columns a_b and c_d, the text ends ", a_b TEXT, c_d TEXT " before this point.
		// Deleting the character two from the end drops the last comma, leaving a space before the
		// parenthesis. With no columns, only " )" follows the base text.
		request.append(')');

		return request.toString();
	}

	@Override
	public String[] getPoiFieldQueryAll() {
		final List<String> poiFieldTemp = new ArrayList<String>();
		for (Map.Entry<String, List<String>> entry : getDynamicFields().entrySet()) {
			final String groupName = entry.getKey();
			for (String field : entry.getValue()) {
				poiFieldTemp.add(cleanColumnName(groupName, field));
			}
		}

		// The fixed columns follow the dynamic ones, so their positions in the array shift with
		// the number of dynamic columns.
		poiFieldTemp.add("_id");
		poiFieldTemp.add("idMongo");
		poiFieldTemp.add("location_latitude_cos");
		poiFieldTemp.add("location_latitude");
		poiFieldTemp.add("location_longitude");
		return poiFieldTemp.toArray(new String[poiFieldTemp.size()]);
	}

	/**
	 * Cleans the column name.
	 *
	 * @param groupName the group name
	 * @param dbField the db field
	 * @return the string
	 */
	public static String cleanColumnName(String groupName, String dbField) {
		// Drops every character other than letters, digits 1 to 9 and underscore, so "geo.pos" and
		// "lat-1" give "geopos_lat1".
		final String cleanGroupName = groupName.replaceAll("[^a-zA-Z1-9_]", "");
		final String cleanMongoField = dbField.replaceAll("[^a-zA-Z1-9_]", "");
		return cleanGroupName + '_' + cleanMongoField;
	}
}
