/*
 * Builds request URLs for listing accesses. Each method appends a fixed path and paging and filter
 * parameters to this same builder, then returns it for chaining.
 */
package com.zenratec.adtag.url;

import android.text.TextUtils;

public class UrlAccess extends UrlAdtag {

	private static final String TAG = "UrlAccess";

	public UrlAccess findAll(int from, int size, String sort, String pattern) {
		addPath(Path.CONTENT).addPath(Path.TAG).addPath(Path.ACCESS);
		addGetParameter(Parameter.FROM, from);
		addGetParameter(Parameter.SIZE, size);
		// sort and pattern are sent only when they are non-null and non-empty; from and size are
		// always sent, even when 0.
		if (!TextUtils.isEmpty(sort)) {
			addGetParameter(Parameter.SORT, sort);
		}
		if (!TextUtils.isEmpty(pattern)) {
			addGetParameter(Parameter.PATTERN, pattern);
		}
		return this;
	}

	public UrlAccess findForMobileApplication(int page, int size, String sort, long fromDate) {
		addPath(Path.CONTENT).addPath(Path.VERSION_2).addPath(Path.TAG).addPath(Path.ACCESS).addPath(Path.MOBILE_APPLICATION).addPath(Path.FIND);
		addGetParameter(Parameter.PAGE, page);
		addGetParameter(Parameter.SIZE, size);
		if (!TextUtils.isEmpty(sort)) {
			addGetParameter(Parameter.SORT, sort);
		}
		// fromDate is always sent, so 0 goes out as a value rather than being left out.
		addGetParameter(Parameter.FROM_DATE, fromDate);
		return this;
	}

    public UrlAccess findForMobileApplicationWithGroupFilters(int page, int size, String sort, long fromDate) {
        // Takes the same parameters as findForMobileApplication; only the second path segment
        // differs, adlinker instead of v2.
        addPath(Path.CONTENT).addPath(Path.ADLINKER).addPath(Path.TAG).addPath(Path.ACCESS).addPath(Path.MOBILE_APPLICATION).addPath(Path.FIND);
        addGetParameter(Parameter.PAGE, page);
        addGetParameter(Parameter.SIZE, size);
        if (!TextUtils.isEmpty(sort)) {
            addGetParameter(Parameter.SORT, sort);
        }
        addGetParameter(Parameter.FROM_DATE, fromDate);
        return this;
    }
}
