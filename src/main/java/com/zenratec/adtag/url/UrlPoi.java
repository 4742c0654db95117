/*
 * Builds point-of-interest and deployment-config URLs on top of UrlAdtag. Each method appends its
 * own path segments and query parameters, then returns itself for chaining.
 */
package com.zenratec.adtag.url;

import android.text.TextUtils;

public class UrlPoi extends UrlAdtag {

    private static final String TAG = "UrlPoi";

    public UrlPoi getCategories(String club) {
        addPath("auth").addPath("deployment").addPath("parameter").addPath("fieldsByCompany").addPathParameter("company_id", club);
        return this;
    }

    public UrlPoi getDeploymentConfig() {
        addPath("content").addPath("adlinker").addPath("config");
        return this;
    }

    /**
     * Sort and pattern are added only when non-empty, so null or "" leaves them out; from and size
     * are always sent.
     */
    public UrlPoi findAll(int from, int size, String sort, String query) {

        addPath("content").addPath("poi");
        addGetParameter("from", from).addGetParameter("size", size);

        if (!TextUtils.isEmpty(sort))
            addGetParameter("sort", sort);

        if (!TextUtils.isEmpty(query))
            addGetParameter("pattern", query);

        return this;
    }

    /**
     * The from argument is sent as "page", not "from"; fromDate is always added, even when it is
     * 0.
     */
    public UrlPoi findForMobileApplication(int from, int size, String sort, long fromDate) {
        addPath("content").addPath("v2").addPath("poi").addPath("mobileApplication").addPath("find");
        addGetParameter("page", from).addGetParameter("size", size);

        if (!TextUtils.isEmpty(sort))
            addGetParameter("sort", sort);

        addGetParameter("fromDate", fromDate);

        return this;
    }

    /**
     * Same parameters as findForMobileApplication, but under the adlinker path.
     */
    public UrlPoi findForMobileApplicationWithGroupFilters(int from, int size, String sort, long fromDate) {
        addPath("content").addPath("adlinker").addPath("poi").addPath("mobileApplication").addPath("find");
        addGetParameter("page", from).addGetParameter("size", size);

        if (!TextUtils.isEmpty(sort))
            addGetParameter("sort", sort);

        addGetParameter("fromDate", fromDate);

        return this;
    }

}
