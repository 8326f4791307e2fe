package com.solmetro.launcher.request.url;

import com.solmetro.launcher.net.AuthTokenProvider;

/**
 * Wraps a base URL. getUrl returns the auth token fetched for that URL, not a URL.
 */
public class ServerUrl {

    private final String baseUrl;

    public ServerUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        // auth token for this server's base url
        String token = AuthTokenProvider.fetchToken(baseUrl);
        return token;
    }
}
