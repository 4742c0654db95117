/*
 * Creates a mobile-app log entry for a location detection, backed by AdtagLogDataLocation, with or
 * without the user's location. The setters write redirect and origin fields into that data object
 * after construction.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;

public class AdtagLogLocation extends AdtagLog {
    public AdtagLogLocation(AdtagLogData.SUB_TYPE type, AdtagContent adtagContent) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataLocation(type, adtagContent));
    }

    public AdtagLogLocation(AdtagLogData.SUB_TYPE type, AdtagContent adtagContent, LocationWithContext userLocation) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataLocation(type, adtagContent, userLocation));
    }

    /**
     * The cast holds because both constructors set an AdtagLogDataLocation as the data.
     */
    public void setRedirectType(AdtagLogData.REDIRECT_TYPE type) {
        ((AdtagLogDataLocation)getData()).setRedirectType(type);
    }

    public void setFrom(String from) {
        ((AdtagLogDataLocation)getData()).setFrom(from);
    }

}
