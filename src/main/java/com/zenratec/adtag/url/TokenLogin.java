/*
 * Immutable set of client credentials for one server root; UrlAdtag decodes each value from Base64
 * when it builds a token request.
 */
package com.zenratec.adtag.url;

public class TokenLogin {
	private final String login;
	private final String password;
	private final String uri; // encoded in base64

	public TokenLogin(String login, String password, String uri) {
		this.login = login;
		this.password = password;
		this.uri = uri;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public String getUri() {
		return uri;
	}

	@Override
	public String toString() {
		// Prints login and password in their encoded form and leaves out uri.
		return "TokenLogin [login=" + login + ", password=" + password + "]";
	}

}
