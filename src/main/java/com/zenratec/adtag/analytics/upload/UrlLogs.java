/*
 * Adds a JSON content type header and the stat/queue/multi path to this URL, returning it for
 * chaining.
 */
package com.zenratec.adtag.analytics.upload;

import com.zenratec.adtag.url.UrlAdtag;

public class UrlLogs extends UrlAdtag {

    public UrlLogs getSaveActionLogs() {
        addHeader("Content-Type", "application/json");
        addPath("stat").addPath("queue").addPath("multi");
        return this;
    }

}
