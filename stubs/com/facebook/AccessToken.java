/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): a sign-in's token and granted permissions.
 */
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private final String token;
    final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    public String getToken() {
        return token;
    }
}
