package com.solmetro.launcher.request.url;

import com.solmetro.launcher.net.AuthTokenProvider;

/**
 * Wraps a base URL. getToken returns the auth token fetched for that URL.
 */
public class ServerUrl {

    private final String baseUrl;

    public ServerUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getToken() {
        // auth token for this server's base url
        return AuthTokenProvider.fetchToken(baseUrl);
    }
}
