/*
 * Creates TransferImpl transfers that all share the TokenManager given at construction; unlike
 * ConnectionFactory, it takes no authentication header.
 */
package com.solmetro.gd.transfer;

import com.solmetro.gd.callback.ResultCallback;
import com.solmetro.gd.connection.ConnectionConfig;

public class RequestFactory {

    /**
     * Final, so every transfer made by one factory gets the same manager.
     */
    private final TokenManager tokenManager;

    public RequestFactory(TokenManager tokenManager){
        this.tokenManager = tokenManager;
    }

    public Transfer createTransfer(FileRef file, ConnectionConfig connectionConfig,
            ResultCallback callback, BaseRequest baseRequest) {
        return new TransferImpl(file, connectionConfig, tokenManager, callback, baseRequest);
    }
}
