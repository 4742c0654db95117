/*
 * Process-wide singleton for the signed-in user's tokens and selected company. getInstance loads
 * it lazily from SharedPreferencesManager JSON under "UserConnect". setUserFromMap fills the
 * tokens from a token response map, and addHeader then adds authorization and company headers to
 * outgoing Urls.
 */
package com.zenratec.adtag.model;

import android.text.TextUtils;

import com.zenratec.adtag.asyncTask.AdtagConnectorParameter;
import com.zenratec.adtag.url.UrlAdmin;
import com.zenratec.util.Log;
import com.zenratec.util.connection.ConnectorParameter;
import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.model.UserConnect;
import com.zenratec.util.handler.ResponseHandlerHashMap;
import com.zenratec.util.sharedpreferences.SharedPreferenceName;
import com.zenratec.util.sharedpreferences.SharedPreferencesManager;
import com.google.gson.annotations.Expose;

import java.util.Map;

@SharedPreferenceName(name="userAdtag")
public class AdtagUserConnect extends UserConnect{

	@Expose
	private boolean hasDownloadPoiTableManagement = false;
	
	private static AdtagUserConnect INSTANCE;
	/**
	 * Any load failure, including IllegalAccessError, is logged and swallowed, and a fresh
	 * instance is used instead, so the result is never null.
	 */
	public static AdtagUserConnect getInstance()
	{
		if(INSTANCE == null)
		{
			try
			{
				SharedPreferencesManager manager = SharedPreferencesManager.getInstance();
				Log.d("UserConnect","load user");
				INSTANCE = (AdtagUserConnect) manager.loadFromJson("UserConnect", AdtagUserConnect.class,false);
				
			}catch(Exception e)
			{
				Log.d("UserConnect",e,"error while loading user : ");
			}catch(IllegalAccessError e)
			{
				Log.d("UserConnect",e,"error while loading user : ");
			}
			if(INSTANCE == null)
			{
				INSTANCE = new AdtagUserConnect();
			}
		}
		return INSTANCE;
	}
	
	/**
	 * The next getInstance call reloads the user from preferences.
	 */
	public static void cleanInstance()
	{
		INSTANCE = null;
	}
	
	private AdtagUserConnect() {
		super();
	}

	/**
	 * Builds the request to UrlAdmin's token endpoint. needToken is false because this request is
	 * the one that obtains the token.
	 */
	public ConnectorParameter<Map<String, Object>> getConnectorParameter()
	{
		ResponseHandlerHashMap responseHandler = new ResponseHandlerHashMap();
		AdtagConnectorParameter connector = new AdtagConnectorParameter<Map<String, Object>>(responseHandler, new UrlAdmin().getToken(this));
		connector.setNeedToken(false);
		return connector;
	}
	
	@Expose
	private AdtagCompany company;
	/**
	 * "OAuth <token>", set only by setUserFromMap.
	 */
	private String headerToken;
	private String refreshToken;

	private void initHeaderToken(String token)
	{
		Log.d("UserConnect","init header token");
		StringBuilder headerTokenBuilder = new StringBuilder();
		headerTokenBuilder.append("OAuth ");
		headerTokenBuilder.append(token);
		headerToken = headerTokenBuilder.toString();
	}

	public String getHeaderToken() 
	{
		return this.headerToken;
	}
	
	public String getRefreshToken()
	{
		return refreshToken;
	}
	public void setRefreshToken(String refreshToken)
	{
		this.refreshToken = refreshToken;
	}
	
	public AdtagCompany getCompany()
	{
		return company;
	}
	
	public void setCompany(AdtagCompany company)
	{
		this.company = company;
	}

	
	public boolean isHasDownloadPoiTableManagement() {
		return hasDownloadPoiTableManagement;
	}


	public void setHasDownloadPoiTableManagement(
			boolean hasDownloadPoiTableManagement) {
		this.hasDownloadPoiTableManagement = hasDownloadPoiTableManagement;
	}


	/**
	 * Returns false only for a null map. expiresIn arrives as a Double and is multiplied by 1000
	 * before generateExpiracyTime, e.g. 3600.0 becomes 3600000. A missing expiresIn throws at the
	 * log line.
	 */
	public boolean setUserFromMap(Map<String, Object> map)
	{
		if(map == null)
		{
			return false;
		}
		String token = (String)map.get(JsonFields.ACCESS_TOKEN);
		setToken(token);
		setRefreshToken((String)map.get(JsonFields.REFRESH_TOKEN));
		Double time = (Double)map.get(JsonFields.EXPIRES_IN);
		Log.d("UserConnect","token time ",map.get(JsonFields.EXPIRES_IN).toString());
		generateExpiracyTime((int)(time*1000.0));
		initHeaderToken(token);
		return true;
	}
	
	/**
	 * Returns false only when a token is required but empty. The Authorization header is rebuilt
	 * from getToken rather than taken from headerToken. The company header is added only when it
	 * is requested and a company is set.
	 */
	public boolean addHeader(Url url, boolean addToken, boolean needCompany)
	{
		Log.d("UserConnect","add header - get token ",url.toString());
		if(addToken)
		{
			String token = getToken();
			if(TextUtils.isEmpty(token))
			{
				return false;
			}
			url.addHeader("Authorization", "OAuth "+token);
		}
		if(needCompany&&company!=null)
		{
	    	url.addHeader("ADTAG_FORCOMPANY", company.getKey());
		}
		return true;
	}

	@Override
	public String toString()
	{
		String string = super.toString();
		StringBuilder builder = new StringBuilder(string);
		builder.append(" Company ");
		builder.append
		(
				company==null ? "null" : company.toString()
		);
		return builder.toString();
	}

	


}
