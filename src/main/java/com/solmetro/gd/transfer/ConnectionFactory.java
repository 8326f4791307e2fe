/*
 * Builds SessionImpl sessions that all share the TokenManager given at construction. Each call
 * supplies its own file, authentication header, connection config, callback and owning request.
 */
package com.solmetro.gd.transfer;

import com.solmetro.gd.connection.ConnectionConfig;
import com.solmetro.gd.callback.ResultCallback;

public class ConnectionFactory {

    private TokenManager tokenManager;

    public ConnectionFactory(TokenManager tokenManager){
        this.tokenManager = tokenManager;
    }

    public Session createSession(
            FileRef file, byte[] authenticationHeader, ConnectionConfig connectionConfig, ResultCallback callback, BaseRequest baseRequest) {
        return new SessionImpl(file, authenticationHeader, connectionConfig, tokenManager, callback, baseRequest);
    }
}
