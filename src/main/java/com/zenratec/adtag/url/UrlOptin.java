/*
 * Adds the opt-in endpoints: state post, data export and data delete. Each sets a JSON content
 * type and returns itself so calls can be chained.
 */
package com.zenratec.adtag.url;

public class UrlOptin extends UrlAdtag {

    public UrlOptin postOptinsState() {
        addPath("v2").addPath("sdk").addPath("optin");
        addHeader("Content-Type", "application/json");
        return this;
    }

    public UrlOptin exportUserData() {
        addPath("v2").addPath("optin").addPath("export");
        addHeader("Content-Type", "application/json");
        return this;
    }

    public UrlOptin deleteUserData() {
        addPath("v2").addPath("optin").addPath("delete");
        addHeader("Content-Type", "application/json");
        return this;
    }

}
