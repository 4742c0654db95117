/*
 * Builds authentication request URLs: company tree, OAuth token, identity and logout.
 */
package com.zenratec.adtag.url;

import com.zenratec.util.connection.model.UserConnect;

public class UrlAdmin extends UrlAdtag {

	public UrlAdmin getTree() {
		addPath(Path.AUTH).addPath(Path.VERSION_2).addPath(Path.COMPANY).addPath(Path.TREE);
		return this;
	}

	public UrlAdmin getToken(UserConnect usr) {
		// Token request with the password grant. addTokenLogin adds the current root's client
		// credentials, and the user's password is sent under both password and code.
		addPath(Path.AUTH).addPath(Path.AUTHORIZE).addPath(Path.TOKEN);
		addTokenLogin();
		addHeaderCacheControl("noCache");
		addPostParameter(Parameter.GRANT_TYPE, "password");
		addPostParameter(Parameter.USERNAME, usr.getLogin());
		addPostParameter(Parameter.PASSWORD, usr.getPassword());
		addPostParameter(Parameter.CODE, usr.getPassword());
		return this;
	}

	public UrlAdmin getOpenId() {
		addPath(Path.ID).addPath(Path.ME);
		return this;
	}

	public UrlAdmin getLogout() {
		addPath(Path.ID).addPath(Path.LOG_OUT);
		return this;
	}
}
