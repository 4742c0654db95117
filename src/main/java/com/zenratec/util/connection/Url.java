package com.zenratec.util.connection;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Here we will define the url.<br/>
 * This Object contains several maps that contain URL
 * parameters.<br/>
 *
 * <b>Warning :</b>
 * <ul>
 * <li>this class is not thread safe.</li>
 * <li>we consider that all parameters are unique in the url (each path
 * composant of the path is a "variable")</li>
 * </ul>
 */
public class Url {

    /**
     * All URL types we can have; the ordinal selects the matching {@link UrlRoot}.
     */
    public enum UrlType {
        /**
         * The ordinal indexes the root array, so reordering or inserting constants changes which
         * root each type selects.
         */
        LOCAL,
        DEMO,
        DEV,
        ITG,
        PRE_PROD,
        PROD,
        PROD_US,
    }

    /**
     * The {@link UrlType} we actually use.
     */
    private UrlType mUrlType;
    /**
     * When non-null, toString returns it as is, ignoring root, path and GET parameters; it is also
     * the cache key source.
     */
    private String simpleUrl;
    /**
     * The list of root url ordered like the {@link UrlType} enum order.<br/>* If
     * there are only a few url roots we take the first by default.
     */
    private final UrlRoot[] mUrlRoots;
    private String mPath;
    /**
     * Url's query GET as a parameter map.
     */
    private final HashMap<String, Object> mGetParameters;
    /**
     * Also receives "Cache-Control" from generateHeaderCacheControl.
     */
    private final HashMap<String, Object> mHeaders;
    /**
     * Url's parameters POST as a parameter map.
     */
    private final HashMap<String, Object> mPostParameters;
    /**
     * Url's path extensions: like https://www.google.com/[param1]/[param2]/...
     */
    private final LinkedHashMap<String, Object> mPathParameters;
    /**
     * To specify the CacheControl for request (http params)
     */
    private final HashMap<String, String> mHeaderCacheControl;

    /**
     * Create a Url from {@link UrlOption#getUrlRoot()}.
     */
    public Url() {
        // Throws IllegalArgumentException if UrlOption.initInstance was never called.
        this(UrlOption.getInstance().getUrlRoot());
    }

    /**
     * Create a Url from the given roots.
     *
     * @param urls the roots ordered like the {@link UrlType} enum
     */
    public Url(UrlRoot[] urls) {
        mUrlRoots = urls;
        mUrlType = UrlOption.getInstance().getUrlDefaultType();

        mGetParameters = new HashMap<>(5);
        mHeaders = new HashMap<>(4);
        mHeaderCacheControl = new HashMap<>(3);
        // Built as a LinkedHashMap, so POST parameters serialize in insertion order even though
        // the field is declared as HashMap.
        mPostParameters = new LinkedHashMap<>(5);
        mPathParameters = new LinkedHashMap<>(5);
    }

    public void setSimpleUrl(String simpleUrl) {
        this.simpleUrl = simpleUrl;
    }


    /**
     * Get the {@link UrlType} we are using.
     *
     * @return as {@link UrlType}
     */
    public UrlType getUrlType() {
        return mUrlType;
    }

    /**
     * Set up the {@link UrlType} we must use.
     */
    public void setUrlType(UrlType urlType) {
        // Silently ignored unless UrlOption allows manual changes.
        if (UrlOption.getInstance().urlTypeCouldBeManuallyChanged()) {
            mUrlType = urlType;
        }
    }

    /**
     * If we have at last one POST parameters.
     *
     * @return true if we have at last one POST parameters
     */
    public boolean hasPostParameters() {
        return mPostParameters.size() > 0;
    }

    /**
     * Add a path : like https://www.google.com/[param1]
     */
    public Url addPath(String path) {
        // The path is both key and value, so adding the same path twice yields one segment, in its
        // first position.
        mPathParameters.put(path, path);

        return this;
    }

    /**
     * Add or replace a header.
     */
    public Url addHeader(String paramID, Object paramValue) {
        mHeaders.put(paramID, paramValue);

        return this;
    }

    /**
     * Remove a header.
     */
    public Url removeHeader(String paramID) {
        mHeaders.remove(paramID);
        return this;
    }


    /**
     * Add or replace a path parameter.
     */
    public Url addPathParameter(String paramID, Object paramValue) {
        mPathParameters.put(paramID, paramValue);

        return this;
    }

    /**
     * Get the actual url root.
     */
    public UrlRoot getUrlRoot() {
        // Example: with one root and type PROD (ordinal 5), roots[0] is returned. An empty array
        // returns null.
        final int urlTypeIndex = mUrlType.ordinal();
        if (urlTypeIndex < mUrlRoots.length) {
            return mUrlRoots[urlTypeIndex];
        }

        if (mUrlRoots.length > 0) {
            return mUrlRoots[0];
        }

        return null;
    }

    /**
     * Get the actual url root path.
     */
    public String getUrlRootPath() {
        // Throws NullPointerException when the root array is empty.
        return getUrlRoot().getRootUrl();
    }

    /**
     * Remove a path parameter.
     */
    public Url removePathParameter(String paramID) {
        mPathParameters.remove(paramID);
        return this;
    }

    /**
     * Add or replace a GET parameter.
     */
    public Url addGetParameter(String paramID, Object paramValue) {
        mGetParameters.put(paramID, paramValue);
        return this;
    }


    /**
     * Remove a GET parameter.
     */
    public Url removeGetParameter(String paramID) {
        mGetParameters.remove(paramID);
        return this;
    }


    /**
     * Add or replace a POST parameter.
     */
    public Url addPostParameter(String paramName, Object value) {
        mPostParameters.put(paramName, value);
        return this;
    }

    public Object getPostParameters(String key) {
        return mPostParameters.get(key);
    }

    /**
     * Remove a POST parameter.
     */
    public Url removePostParameter(String paramID) {
        mPostParameters.remove(paramID);
        return this;
    }

    /**
     * Add an HeaderCacheControl headers to the url.
     */
    public Url addHeaderCacheControl(String value) {
        mHeaderCacheControl.put(value, value);
        return this;
    }

    /**
     * Remove an headerCacheControl.
     */
    public Url removeHeaderCacheControl(String paramID) {
        mHeaderCacheControl.remove(paramID);
        return this;
    }

    /**
     * Add an HeaderCacheControl headers to the url.
     */
    public Url addHeaderCacheControl(String key, int value) {
        // Example: ("max-age", 60) stores "max-age=60" under "max-age"; a later call with the same
        // key replaces it.
        mHeaderCacheControl.put(key, key + "=" + value);
        return this;
    }

    /**
     * Get the post parameter we can find.
     *
     * @return as <code>String</code>, the POST parameters, not encoded.
     * @throws UnsupportedEncodingException
     */
    public String getPostParametersAsString() throws UnsupportedEncodingException {
        return getPostParametersAsString(false);
    }


    /**
     * Get the post parameter we can find.
     *
     * @param encode : set if the parameter must be encoded or not (with UTF-8)
     * @return as <code>String</code>, the POST parameters.
     * @throws UnsupportedEncodingException
     */
    public String getPostParametersAsString(boolean encode) throws UnsupportedEncodingException {
        // With encode set, only the values are encoded, as in the query string: "a=x y" becomes
        // "a=x+y".
        return getParametersAsString(mPostParameters, encode);
    }


    /**
     * Returns the live map; changes made by the caller affect this Url.
     */
    public HashMap<String, Object> getHeaders() {
        return mHeaders;
    }

    public HashMap<String, Object> getPostParameters() {
        return mPostParameters;
    }

    /**
     * Put param into the url.<br/>
     * <b>Warning</b> : this method will NOT escape or encode string. You must
     * do it yourself.<br/>
     * Moreover this method is made for GET parameters.<br/>
     * Think about using:getPostParametersAsString if you want to deal with POST
     * parameters.
     *
     * @param param a "key=value" pair
     * @return as <code>boolean</code>, true if ok, false instead.
     */
    public boolean putParameter(String param) {
        // Rejects both null and "".
        if (TextUtils.isEmpty(param)) {
            return false;
        }

        // Exactly one '=' is accepted: "a=b=c" splits into 3 parts and "a=" into 1 (trailing empty
        // part dropped), so both return false. The value is stored raw, and toString encodes it
        // later.
        final String[] keyValue = param.split("=");
        if (keyValue.length == 2) {
            mGetParameters.put(keyValue[0], keyValue[1]);
            return true;
        }

        return false;
    }

    /**
     * Generates the header that will be placed in the HTTP request from the urlHeaderCacheControl
     */
    public void generateHeaderCacheControl() {
        // Directives are joined with ", " in HashMap order, not insertion order. An empty map
        // leaves any existing Cache-Control header untouched.
        Iterator<String> iterator = mHeaderCacheControl.values().iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            if (builder.length() != 0) {
                builder.append(',').append(' ');
            }
            builder.append(iterator.next());
        }
        if (builder.length() != 0) {
            mHeaders.put("Cache-Control", builder.toString());
        }
    }

    @Override
    public String toString() {
        if (simpleUrl != null) {
            return simpleUrl;
        }

        final UrlRoot urlRoot = getUrlRoot();

        final StringBuilder urlBuilder = new StringBuilder(getUrlRootPath());

        // Path values are appended without URL encoding, unlike rewritten parameters.
        for (Object pathParameter : mPathParameters.values()) {
            urlBuilder.append('/').append(pathParameter.toString());
        }

        @SuppressWarnings("unchecked")
        final HashMap<String, Object> copy = (HashMap<String, Object>) mGetParameters.clone();

        for (String ignore : urlRoot.getParametersIgnore()) {
            copy.remove(ignore);
        }

        try {
            // rewritten parameters become path segments instead of query parameters
            for (String rewrite : urlRoot.getParametersRewrite()) {
                final Object parameter = copy.remove(rewrite);
                if (parameter != null && !TextUtils.isEmpty(parameter.toString())) {
                    urlBuilder.append('/').append(URLEncoder.encode(parameter.toString(), "UTF-8"));
                }
            }

            // Always appended, so a URL with no query parameters ends in '?'.
            urlBuilder.append('?');

            // Only values are encoded; keys are written as given.
            addParametersToStringBuilder(urlBuilder, copy, true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urlBuilder.toString();
    }

    public static void addParametersToStringBuilder(StringBuilder parameterBuilder, Map<String, Object> map,
                                                    boolean encode) throws UnsupportedEncodingException {
        boolean first = true;
        final String encodingMethod = "UTF-8";
        // '&' goes only between entries; an empty map appends nothing.
        for (Map.Entry<String, Object> parameter : map.entrySet()) {
            if (first) {
                first = false;
            } else {
                parameterBuilder.append('&');
            }

            parameterBuilder.append(parameter.getKey());
            parameterBuilder.append('=');

            final String value = encode
                    ? URLEncoder.encode(parameter.getValue()
                    .toString(), encodingMethod) : parameter.getValue().toString();

            parameterBuilder.append(value);
        }
    }

    /**
     * Example: {a=1, b="x y"} with encode gives "a=1&b=x+y", in the map's iteration order.
     */
    public static String getParametersAsString(Map<String, Object> map, boolean encode)
            throws UnsupportedEncodingException {
        final StringBuilder requestParam = new StringBuilder();

        addParametersToStringBuilder(requestParam, map, encode);

        return requestParam.toString();
    }
}
