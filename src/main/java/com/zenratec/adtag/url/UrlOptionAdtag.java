/*
 * Sets up the shared UrlOption instance using the adtag and multimedia roots from AdtagUrlBuilder.
 */
package com.zenratec.adtag.url;

import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.UrlOption;
import com.zenratec.util.connection.UrlRoot;

public class UrlOptionAdtag extends UrlOption {
    protected UrlOptionAdtag(Url.UrlType urlType, boolean remote, UrlRoot[] rootAdTags, UrlRoot[] rootMultiMedia) {
        super(urlType, remote, rootAdTags, rootMultiMedia);
    }

    /**
     * Creates a new builder on each call and passes isDev as the remote flag to
     * UrlOption.initInstance.
     */
    public static UrlOption initInstance(Url.UrlType urlType, boolean isDev) {
        AdtagUrlBuilder builder = new AdtagUrlBuilder();
        return UrlOption.initInstance(urlType, isDev, builder.getRoot(), builder.getRootMultimedia());
    }
}
