/*
 * Holds POI field definitions grouped by category for two sets, list and detail, and turns them
 * into an SQLite schema and a search WHERE clause. setUpFields expects both category maps to be
 * filled. It drops the "Localisation" category, flattens each map into a list while giving every
 * field its table name, and merges field names per category into mDynamicFields.
 * buildRequestToCreateTable later turns mDynamicFields into one TEXT column per field after the
 * fixed TablePoi columns. The whole state crosses process boundaries as a Parcelable, and its six
 * collections are written and read in one fixed order.
 */
package com.zenratec.adtag.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.sqlite.TablePoi;
import com.zenratec.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtagPoiTableFieldsManagement extends AdtagPoiTableCreatorSimple implements Parcelable{
	
	private static final String TAG = "AdtagPoiFields";
	
	/**
	 * Fields of the list set, keyed by category; only these fields feed buildWhereToSearch.
	 */
	private HashMap<String, List<AdtagPoiTableField>> listPoiFields;
	public HashMap<String, List<AdtagPoiTableField>> getListPoiFields()
	{
		return listPoiFields;
	}
	private HashMap<String, List<AdtagPoiTableField>> detailPoiFields;
	public HashMap<String, List<AdtagPoiTableField>> getDetailPoiFields()
	{
		return detailPoiFields;
	}
	private List<AdtagPoiTableField> listPoiFieldsList;
	public List<AdtagPoiTableField> getListPoiFieldsList()
	{
		return listPoiFieldsList;
	}
	private List<AdtagPoiTableField> detailPoiFieldsList;
	public List<AdtagPoiTableField> getDetailPoiFieldsList()
	{
		return detailPoiFieldsList;
	}
	private List<String> upkeep;
	public List<String> getUpkeep()
	{
		return upkeep;
	}
	
	/**
	 * The maps are logged before "Localisation" is removed, so the log still shows that category.
	 * The flat lists are recreated on each call, but mDynamicFields keeps growing. Detail is
	 * merged before list, so detail's names come first when a category appears in both sets.
	 */
	public void setUpFields()
	{
		logFieldNamesLists(detailPoiFields,"detailPoiFields");
		logFieldNamesLists(listPoiFields,"listPoiFields");
		detailPoiFields.remove("Localisation");
		listPoiFields.remove("Localisation");
		listPoiFieldsList = new ArrayList<AdtagPoiTableField>();
		detailPoiFieldsList = new ArrayList<AdtagPoiTableField>();
		generateFieldNamesInTableAndLists(detailPoiFields, detailPoiFieldsList);
		generateFieldNamesInTableAndLists(listPoiFields, listPoiFieldsList);
		copyIntoAllList(getDetailPoiFields());
		copyIntoAllList(getListPoiFields());
	}
	
	/**
	 * Category name to the distinct field names of both sets; the only source of the dynamic
	 * columns in buildRequestToCreateTable.
	 */
	private HashMap<String, List<String>> mDynamicFields;
	
	@Override
	public HashMap<String, List<String>> getDynamicFields(){
		return mDynamicFields;
	}
	/**
	 * An existing category gains only names it lacks, while a new category takes every name of its
	 * list as given. Example: detail {A:[x,y]} then list {A:[y,z]} gives A:[x,y,z].
	 */
	private void copyIntoAllList(HashMap<String, List<AdtagPoiTableField>> newList){
		for(Map.Entry<String, List<AdtagPoiTableField>> couple : newList.entrySet())
		{
			String category = couple.getKey();
			if(category.equals("Localisation")){
				continue;
			}
			if(mDynamicFields.containsKey(category)){
				for(AdtagPoiTableField tableField : couple.getValue())
				{
					if(!mDynamicFields.get(category).contains(tableField.getName())){
						mDynamicFields.get(category).add(tableField.getName());
						tableField.generateNameInTable(category);
					}
				}
			}else{
				List<String> listFieldName = new ArrayList<String>();
				for(AdtagPoiTableField tableField : couple.getValue())
				{
					listFieldName.add(tableField.getName());
					tableField.generateNameInTable(category);
				}
				mDynamicFields.put(category, listFieldName);
			}
			
		}
	}
	
	/**
	 * Only mDynamicFields is created here; the two category maps and upkeep stay null in this
	 * constructor.
	 */
	public AdtagPoiTableFieldsManagement(){
		mDynamicFields = new HashMap<String, List<String>>();
	}
	
	private void generateFieldNamesInTableAndLists(HashMap<String, List<AdtagPoiTableField>> from,List<AdtagPoiTableField> into)
	{
		
		for(Map.Entry<String, List<AdtagPoiTableField>> couple : from.entrySet())
		{
			String category = couple.getKey();
			for(AdtagPoiTableField tableField : couple.getValue())
			{
				tableField.generateNameInTable(category);
				into.add(tableField);
			}
		}
	}
	
	private void logFieldNamesLists(HashMap<String, List<AdtagPoiTableField>> from, String name)
	{
		for(Map.Entry<String, List<AdtagPoiTableField>> couple : from.entrySet())
		{
			for(AdtagPoiTableField tableField : couple.getValue())
			{
				Log.d(TAG,"field in ",name," : ",tableField.getName());
			}
		}
	}
	
	

	/**
	 * The maps are created before reading because Parcel.readMap fills an existing map rather than
	 * returning one.
	 */
	protected AdtagPoiTableFieldsManagement(Parcel in) { 
		detailPoiFields = new HashMap<String, List<AdtagPoiTableField>>();
		listPoiFields = new HashMap<String, List<AdtagPoiTableField>>();
		mDynamicFields = new HashMap<String, List<String>>();
		readFromParcel(in,describeContents());
	}
	
	public static final Parcelable.Creator<AdtagPoiTableFieldsManagement> CREATOR
	         = new Parcelable.Creator<AdtagPoiTableFieldsManagement>() {
	     public AdtagPoiTableFieldsManagement createFromParcel(Parcel in) {
	         return new AdtagPoiTableFieldsManagement(in);
	     }
	
	     public AdtagPoiTableFieldsManagement[] newArray(int size) {
	         return new AdtagPoiTableFieldsManagement[size]; 
	     }
	 };
	
	/**
	 * Each non-null field of listPoiFields yields LOWER(column) LIKE 'query', and the terms are
	 * joined with OR; the trailing " OR " (four characters) is then cut off. Wildcards and
	 * lower-casing are left to the caller: fields a and b with "%ca%" give LOWER(a) LIKE '%ca%' OR
	 * LOWER(b) LIKE '%ca%'. At least one non-null field is needed for that four-character cut.
	 */
	public String buildWhereToSearch(String searchQuery)
	{
		// Single quotes are doubled so the query stays inside the SQL literal
		String escapedQuery = searchQuery == null ? null : searchQuery.replace("'", "''");
		StringBuilder where = new StringBuilder();
		for(Map.Entry<String, List<AdtagPoiTableField>> couple : listPoiFields.entrySet())
		{
			for(AdtagPoiTableField tableField : couple.getValue())
			{
				if(tableField == null)
				{
					continue;
				}
				where.append("LOWER(");
				where.append(tableField.toString());
				where.append(") LIKE '");
				where.append(escapedQuery);
				where.append('\'');
				where.append(" OR ");
			}
		}
		where.delete(where.length()-4, where.length());
		return where.toString();
	}
	
	@Override
	public String buildRequestToCreateTable()
	{
		// Every dynamic field adds "<column> TEXT, " after the fixed columns.
		// deleteCharAt(length-2) removes only the final comma, so {A:[x]} ends in "<column> TEXT
		// )". With no dynamic fields, only the closing parenthesis is added.
		StringBuilder rq = new StringBuilder(TablePoi.CREATE_TABLE);
		if(mDynamicFields.size()>0){
			rq.append(", ");
			Log.d(TAG,"buildRequestToCreateTable");
			for(Map.Entry<String, List<String>> categoryToField : mDynamicFields.entrySet())
			{
				for(String fieldName : categoryToField.getValue())
				{
					rq.append(cleanColumnName(categoryToField.getKey(),fieldName));
					rq.append(" TEXT, ");
				}
			}
			
			rq.deleteCharAt(rq.length()-2);
		}
		rq.append(')');
		Log.d(TAG,"PoiRequest : ", rq.toString());
		return rq.toString();
	}
	
	/**
	 * Appends a new line, then "head : [a,b]", using each field's toString and dropping the last
	 * comma.
	 */
	private void printToStringBuilder(StringBuilder builder, AdtagPoiTableField [] array, String head)
	{

		builder.append('\n');
		builder.append(head);
		builder.append(" : [");
		for(AdtagPoiTableField poiTableField : array)
		{
			builder.append(poiTableField);
			builder.append(',');
		}
		builder.deleteCharAt(builder.length()-1);
		builder.append(']');
	}
	
	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel parcel, int flag)
	{
		ClassLoader classLoader = AdtagPoiTableField.class.getClassLoader();
		
		parcel.readMap(detailPoiFields,classLoader);
		parcel.readMap(listPoiFields, classLoader);
		parcel.readMap(mDynamicFields,String.class.getClassLoader());
		detailPoiFieldsList = parcel.readArrayList(classLoader);
		listPoiFieldsList = parcel.readArrayList(classLoader);
		upkeep = parcel.readArrayList(String.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeMap(detailPoiFields);
		parcel.writeMap(listPoiFields);
		parcel.writeMap(mDynamicFields);
		parcel.writeList(detailPoiFieldsList);
		parcel.writeList(listPoiFieldsList);
		parcel.writeList(upkeep);
	}

}
