// Stand-in for the secure-container SDK class com.solmetro.gd.transfer.HttpResponse2 (a response's token-state flag).
package com.solmetro.gd.transfer;

public class HttpResponse2 {
    private final boolean tokenState;

    public HttpResponse2(boolean tokenState) { this.tokenState = tokenState; }

    public boolean getTokenState() { return tokenState; }
}
