package com.zenratec.adtag.url;

import android.app.Activity;
import android.content.Intent;

/**
 * Maps a web page to an activity Intent that the caller starts itself.
 */
public interface RedirectAccessToPoiActivity {

	/**
	 * The activity has not to be launched but only created and packaged in an intent.
	 */
	public Intent getActivityToRun(String webPage, Activity callingActivity);
}
