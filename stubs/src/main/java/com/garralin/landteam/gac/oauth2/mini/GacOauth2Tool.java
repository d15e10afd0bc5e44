/* Stand-in for the sign-in platform SDK (GAC OAuth2 client), not the real library: an in-process SSO, see AuthorizationCodeClientRegistration. */
package com.garralin.landteam.gac.oauth2.mini;

import com.garralin.landteam.gac.oauth2.mini.client.support.AuthorizationCodeClientRegistration;

public final class GacOauth2Tool {
    private static final AuthorizationCodeClientRegistration REGISTRATION = new AuthorizationCodeClientRegistration();

    private GacOauth2Tool() {
    }

    public static AuthorizationCodeClientRegistration getGasAuthorizationCodeClientRegistration() {
        return REGISTRATION;
    }
}
