package com.zenratec.adtag.model;

import android.text.TextUtils;

import com.zenratec.adtag.AdtagInitializer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Raw POI JSON, mapping each category name to a map whose "fields" entry maps field names to field
 * maps.
 */
public class Poi extends HashMap<String, Object>
{
	public Poi(){
		super();
	}
	
	/**
	 * Looks in the field's i18n map for the device language, then the SDK default language. The
	 * field's top level is read only when i18n is absent or empty. Returns "" when the category,
	 * "fields" or the field is missing, but null when i18n exists and neither language yields a
	 * value.
	 */
	private String getValue(String category, String fieldName, String i18nValue){
		// Initialisation
		String result = "";
		// Init 'category' if it exists
		if (containsKey(category)){
			Map<String, Object> localCategory = (Map<String, Object>) this.get(category);
			// Init 'fields' if it exists
			if (localCategory.containsKey(JsonFields.FIELDS)){
				Map<String, Object> fields = (Map<String, Object>) localCategory.get(JsonFields.FIELDS);
				// Value of 'field' if it exists
				if (fields.containsKey(fieldName)){
					Map<String, Object> currentField = (Map<String, Object>) fields.get(fieldName);
					Map<String, Object> i18n = null;
					
					if (currentField != null) 
						i18n = (Map<String, Object>) currentField.get("i18n");
					String language = Locale.getDefault().getLanguage();
					
					// i18n exists
					if (i18n != null && i18n.size() > 0){
						result = extractValueFromI18n(i18n, language, i18nValue);
						if (TextUtils.isEmpty(result)){
							// from i18n
							result = extractValueFromI18n(i18n, AdtagInitializer.getInstance().getSdkSynchroStatus().getDefaultLang(), i18nValue);
						}
					}
					else{
						
						if (TextUtils.isEmpty(result)){
							// from top level
							if (currentField != null)
								result = extractValue(currentField, i18nValue);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Extract value from i18n for a given language
	 * @param i18n Map to extract value
	 * @param language Language code to look up
	 * @return The value if found, else null
	 */
	private String extractValueFromI18n(Map<String, Object> i18n, String language, String i18nValue){
		Map<String, Object> currentLanguage = (Map<String, Object>) i18n.get(language);
		
		if (currentLanguage == null)
			return null;
		if (TextUtils.isEmpty(extractValue(currentLanguage, i18nValue)))
			return null;
		else
			return extractValue(currentLanguage, i18nValue);
	}
	
	/**
	 * Extract value from a map
	 * @param map Map to extract value
	 * @return The value if found, else an empty string
	 */
	private String extractValue(Map<String, Object> map, String i18nValue){
		Object value = map.get(i18nValue);
		return value != null ? value.toString() : "";
	}
	
	public String getValue(String category, String fieldName){
		return getValue(category, fieldName, "value");
	}
	
	/**
	 * The address is the "address" key of the Localisation field instead of "value".
	 */
	public String getAddress() {
		return getValue("Localisation", "Localisation", "address");
	}
	
	/**
	 * The Localisation value is "latitude,longitude": for example, "48.85,2.35" gives 48.85 and
	 * 2.35. An empty value gives 0. A non-empty one must contain a comma and parse as numbers.
	 */
	private double getCoordinates(int coordinate){
		String coordinates = getValue("Localisation", "Localisation");
		if(!TextUtils.isEmpty(coordinates)){
			String[] coordinatesArray  = coordinates.split(",");
			switch (coordinate) {
			case LONGITUDE:
				if (!TextUtils.isEmpty(coordinatesArray[1]))
					return Double.parseDouble(coordinatesArray[1]);
				break;
			case LATITUDE:
				if (!TextUtils.isEmpty(coordinatesArray[0]))
					return Double.parseDouble(coordinatesArray[0]);
				break;
			default:
				break;
			}
		}
		return 0;
	}
	
	private static final int LATITUDE = 0;
	private static final int LONGITUDE = 1;
	
	public double getLatitude() {
		return getCoordinates(LATITUDE);

	}
	
	public double getLongitude() {
		return getCoordinates(LONGITUDE);

	}
}
