/*
 * Turns a web page path into an Intent for an activity chosen by naming convention. getFilename
 * takes the name between the last slash and the next dot, its first letter is upper-cased, and it
 * is appended to the caller's package name plus .Activity, then loaded by reflection. For package
 * p and page dir/menu.html the class is p.ActivityMenu. The result is null when there is no name
 * or no such class.
 */
package com.zenratec.adtag.url;

import android.app.Activity;
import android.content.Intent;

import com.zenratec.util.Log;

public class RedirectAccessToPoiActivityDefault implements RedirectAccessToPoiActivity {

	public static final String TAG = "RedirectAccessToPoiActivityDefault";

	@Override
	public Intent getActivityToRun(String webPage, Activity callingActivity) {
		String namespace = callingActivity.getPackageName();
		webPage = getFilename(webPage);
		Log.d(TAG, "webPage : ", webPage);
		// Null covers a path with no slash; empty covers a trailing slash, as in dir/.
		if (webPage == null || webPage.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder(webPage);
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
		webPage = sb.toString();
		Log.d(TAG, "webPage : ", webPage);
		String accessToPoiActivity = ".Activity" + webPage;
		String activityName = namespace + accessToPoiActivity;
		Intent resultIntent = null;
		try {
			Class activityClass = Class.forName(activityName);
			resultIntent = new Intent(callingActivity, activityClass);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (ClassNotFoundException e) {
			Log.d(TAG, e, "The Activity redirected doesn't exist");
		}
		return resultIntent;
	}

	/**
	 * return the filename without the extension
	 * 
	 * @param webPage
	 *            any String containing a slash
	 * @return the string between the last slash and the next dot, or null if there is no slash
	 */
	public static String getFilename(String webPage) {
		String res = null;
		// A null webPage throws NullPointerException here. The dot is searched only after the last
		// slash, so a.b/c gives c and x/y.tar.gz gives y.
		int posFirstSlash = webPage.lastIndexOf("/");
		if (posFirstSlash < 0) {
			return res;
		} else {
			int posFirstDot = webPage.indexOf(".", posFirstSlash);
			if (posFirstDot < 0) {
				posFirstDot = webPage.length();
			}
			res = webPage.substring(posFirstSlash + 1, posFirstDot);
			return res;
		}
	}

}
