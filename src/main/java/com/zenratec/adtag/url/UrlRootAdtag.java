/*
 * Holds a UrlRoot that can carry a TokenLogin.
 */
package com.zenratec.adtag.url;

import com.zenratec.util.connection.UrlRoot;

public class UrlRootAdtag extends UrlRoot {

    private TokenLogin mTokenLogin;

    /**
     * The protected-URL arrays are empty, so only the token is set here.
     */
    public UrlRootAdtag(String rootPath , TokenLogin tokenLogin) {
        super(rootPath, new String[]{}, new String[]{});
        this.mTokenLogin = tokenLogin;
    }

    /**
     * No token is stored, so getTokenLogin returns null for roots built this way.
     */
    public UrlRootAdtag(String rootPath) {
        super(rootPath, new String[]{}, new String[]{});
    }

    public UrlRootAdtag(String rootPath, String[] idProtectedUrl, String[] passwordProtectedUrl) {
        super(rootPath, idProtectedUrl, passwordProtectedUrl);
    }

    public TokenLogin getTokenLogin() {
        return mTokenLogin;
    }

}
