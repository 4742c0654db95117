/*
 * Base of the REST URL builders. The root path is read as Base64 and decoded, OAuth client
 * credentials come from the current root's TokenLogin, and a quotas-header flag is set by
 * subclasses. The nested classes hold the string constants that subclasses chain through addPath,
 * addHeader and the parameter methods, so a request is assembled by calling one subclass method on
 * a builder.
 */
package com.zenratec.adtag.url;

import android.util.Base64;

import com.zenratec.util.connection.Url;

/**
 * Rest API for ADTAG operations
 * 
 */
public class UrlAdtag extends Url {

    private static final String TAG = "UrlAdtag";
    /**
     * Stays false until activateQuotasHeader is called; nothing in this class resets it, and it is
     * exposed only through isQuotasHeaderActivated.
     */
    private boolean isQuotasHeaderActivated;

    public UrlAdtag() {
    }

    /**
     * Accepting only UrlRootAdtag roots keeps the cast in addTokenLogin valid for builders made
     * this way.
     */
    public UrlAdtag(UrlRootAdtag[] urlRoot) {
        super(urlRoot);
    }

    /**
     * Set postparameter for token login (cient_id, redirect_uri, client_secret)
     */
    public UrlAdtag addTokenLogin() {
        // Throws ClassCastException when the current root is some other UrlRoot subtype.
        UrlRootAdtag urlRootAdtag = ((UrlRootAdtag) getUrlRoot());
        addTokenLogin(urlRootAdtag.getTokenLogin());
        // redirect_uri is the decoded uri of the same TokenLogin; new String uses the platform
        // default charset.
        addPostParameter(Parameter.REDIRECT_URI, new String(Base64.decode(urlRootAdtag.getTokenLogin().getUri(), Base64.DEFAULT)));
        return this;
    }

    private void addTokenLogin(TokenLogin token) {
        // client_id is turned into a String, but client_secret is passed as the raw decoded byte
        // array rather than a String.
        addPostParameter(Parameter.CLIENT_ID, new String(Base64.decode(token.getLogin(), Base64.DEFAULT)));
        addPostParameter(Parameter.CLIENT_SECRET, Base64.decode(token.getPassword(), Base64.DEFAULT));
    }

    /**
     * Every read decodes the stored root. A value that is not valid Base64 makes Base64.decode
     * throw IllegalArgumentException. The system property adtag.url.root, when set, is the root
     * instead, as plain text.
     */
    @Override
    public String getUrlRootPath() {
        // The property is checked before any decoding, so when it is set the stored root is not
        // read at all.
        String root = System.getProperty("adtag.url.root");
        if (root != null) {
            return root;
        }
        return new String(Base64.decode(super.getUrlRootPath(), Base64.DEFAULT));
    }

    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////
    // -------------- Quotas Header
    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////

    public void activateQuotasHeader() {
        isQuotasHeaderActivated = true;
    }

    public boolean isQuotasHeaderActivated() {
        return isQuotasHeaderActivated;
    }

    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////
    // -------------- PATH
    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////

    public static class Path {
        /**
         * Segment names used with addPath; UrlAccess.findAll chains CONTENT, TAG and ACCESS in
         * that order.
         */
        public static final String AUTH = "auth";
        public static final String VERSION_2 = "v2";
        public static final String COMPANY = "company";
        public static final String TREE = "tree";
        public static final String CONTENT = "content";
        public static final String ID = "id";
        public static final String ADLINKER = "adlinker";
        public static final String EXPORT_USER_DATA = "export";
        public static final String DELETE_USER_DATA = "delete";
        public static final String ACCESS = "access";
        public static final String TAG = "tag";
        public static final String FIELDS_BY_COMPANY = "fieldsByCompany";
        public static final String POI = "poi";
        /**
         * Same value as CONFIG; either constant yields the segment config.
         */
        public static final String SDK_CONFIG = "config";
        public static final String SDK = "sdk";
        public static final String CONFIG = "config";
        public static final String GEOFENCE = "geofence";
        public static final String MULTI = "multi";
        public static final String MOBILE = "mobile";
        public static final String AUDIOS = "audios";
        public static final String VIDEOS = "videos";
        public static final String IMAGES = "images";
        public static final String STAT = "stat";
        public static final String CURRENT = "current";
        public static final String DEPLOYMENT = "deployment";
        public static final String FIND = "find";
        public static final String FIND_BY_BEACON = "findByBeacons";
        public static final String FIND_BY_ACCESS_IDENTIFIERS = "findByAccessIdentifiers";
        public static final String AUTHORIZE = "authorize";
        public static final String TOKEN = "token";
        public static final String LOG_OUT = "logout";
        public static final String QUEUE = "queue";
        /**
         * Same value as MOBILE_APPLICATION.
         */
        public static final String MOBILE_APP = "mobileApplication";
        public static final String PARAMETER = "parameter";
        public static final String MOBILE_SDK = "mobileSdk";
        public static final String ME = "me";
        public static final String MOBILE_APPLICATION = "mobileApplication";
        public static final String OPTIN = "optin";
        public static final String SEARCH = "search";
        public static final String STREAMING = "streaming";
    }

    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////
    // -------------- Header keys
    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////

    public static final class Header {
        /**
         * Header names passed to addHeader; UrlMobileSdk sends CONTENT_TYPE with Value.JSON.
         */
        public static final String CONTENT_TYPE = "Content-Type";
        public static final String AUTHORIZATION = "Authorization";
        public static final String FORCOMPANY = "ADTAG_FORCOMPANY";
        public static final String X_DEVICE_ID = "X-DEVICE-ID";
        public static final String X_USER_ID = "X-USER-ID";
        public static final String X_SDK = "X-SDK";
        public static final String X_VERSION = "X-VERSION";
        public static final String X_REF_DATE = "X-Ref-Date";

        public static final class Value {
            public static final String JSON = "application/json";
            /**
             * Ends with a space, so a token can be appended directly after it.
             */
            public static final String OAUTH = "OAuth ";
        }

    }

    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////
    // -------------- PARAMETERS
    // /////////// ///////// ///////// ///////// ///////// ///////// ///////// /////////

    public static class Parameter {
        /**
         * Names for the get and post parameters; the first three are the client fields that
         * addTokenLogin fills.
         */
        public static final String REDIRECT_URI = "redirect_uri";
        public static final String CLIENT_ID = "client_id";
        public static final String CLIENT_SECRET = "client_secret";
        public static final String FROM = "from";
        public static final String SIZE = "size";
        public static final String SORT = "sort";
        public static final String PATTERN = "pattern";
        public static final String GRANT_TYPE = "grant_type";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String COMPANY_ID = "company_id";
        public static final String PAGE = "page";
        public static final String FROM_DATE = "fromDate";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String CODE = "code";

        public static class Value {
            /**
             * Values for grant_type. UrlAdmin.getToken sends the literal password, which equals
             * GRANT_TYPE_PASSWORD.
             */
            public static final String GRANT_TYPE_PASSWORD = "password";
            public static final String GRANT_TYPE_AUTHORIZATION = "authorization_code";
            public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
        }
    }

    public static final class DateFormat {
        /**
         * Same pattern ServerTimeProvider.updateDelta uses to parse server dates; Z stands for a
         * numeric zone offset such as +0100.
         */
        public static final String UNIVERSAL = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    }

}
