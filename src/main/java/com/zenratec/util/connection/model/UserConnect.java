/*
 * Holds a user's login, password and keep-information flag together with a session token and the
 * time it expires. A token is stored with setToken and only counts once a subclass calls the
 * protected generateExpiracyTime. After that, getToken returns it until the expiry passes and then
 * drops it. While expiracyTime is still 0, as after either constructor, isTokenValid is false, so
 * no token is returned.
 */
package com.zenratec.util.connection.model;

import android.text.TextUtils;

import com.zenratec.util.Log;
import com.zenratec.util.sharedpreferences.SharedPreferenceItem;
import com.google.gson.annotations.Expose;

public class UserConnect {

    // ///////////////////////////////////////////
    // //////////////// TAG
    // ///////////////////////////////////////////

    public static final String TAG = "UserConnect";

    // ///////////////////////////////////////////
    // //////////////// Constants
    // ///////////////////////////////////////////

    /** Margin subtracted from the token expiration time */
    private static final int SECURITY_TIME = 300;

    // ///////////////////////////////////////////
    // //////////////// object informations
    // ///////////////////////////////////////////

    @Expose
    @SharedPreferenceItem(defaultValue = "")
    private String login;

    @Expose
    @SharedPreferenceItem(defaultValue = "")
    private String password;

    @Expose
    @SharedPreferenceItem(defaultValue = "false")
    private boolean keepUserInformation;

    // ///////////////////////////////////////////
    // //////////////// Local informations
    // ///////////////////////////////////////////

    private final Object tokenLock = new Object();
    /**
     * Absolute time in epoch milliseconds after which the token counts as expired; 0 means no
     * expiry has been generated yet.
     */
    private long expiracyTime;

    private String token;

    // ///////////////////////////////////////////
    // //////////////// Constructor
    // ///////////////////////////////////////////

    protected UserConnect() {
        super();
        expiracyTime = 0;
    }

    protected UserConnect(String aLogin, String aPassword) {
        super();

        login = aLogin;
        password = aPassword;
    }

    // ///////////////////////////////////////////
    // //////////////// Method
    // ///////////////////////////////////////////

    /**
     * @return true if token is valid
     */
    public boolean isTokenValid() {

        return expiracyTime > System.currentTimeMillis();
    }

    public String getToken() {
        // Only getToken synchronizes on tokenLock, which covers the validity check and the
        // clearing below as one step.
        synchronized (tokenLock) {

            Log.d(TAG, "Token valid ", String.valueOf(isTokenValid()));
            if (!isTokenValid()) {
                // Once the token is cleared, later calls return null even if a new expiry is
                // generated, until setToken stores a token again.
                token = null;
            }
            return token;
        }
    }

    // ///////////////////////////////////////////
    // //////////////// Getter & Setter
    // ///////////////////////////////////////////

    public void setUser(String aLogin, String aPassword) {
        login = aLogin;
        password = aPassword;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String aLogin) {
        login = aLogin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String aPassword) {
        password = aPassword;
    }

    protected void generateExpiracyTime(int expiration) {
        // expiration is added to System.currentTimeMillis, so it is read as milliseconds, and
        // SECURITY_TIME is taken off in the same unit. Example: expiration 3600000 at time T gives
        // T + 3600000 - 300, so the token stops being returned 300 ms early.
        expiracyTime = System.currentTimeMillis() + expiration - SECURITY_TIME;
    }

    public void setToken(String aValue) {
        token = aValue;
    }

    public boolean isKeepUserInformation() {
        return keepUserInformation;
    }

    public boolean isFilled() {
        // TextUtils.isEmpty is true for both null and "", so each field must hold at least one
        // character.
        return !android.text.TextUtils.isEmpty(login) && !android.text.TextUtils.isEmpty(password);
    }

    public void setKeepUserInformation(boolean keepUserInformation) {
        this.keepUserInformation = keepUserInformation;
    }

    @Override
    public String toString() {
        return "login : " + login + " password : " + password + " keepUserInformation : " + keepUserInformation;
    }

}
