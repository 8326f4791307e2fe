// Stand-in for the secure-container SDK class com.solmetro.gd.transfer.SessionImpl (not rebuilt: holds its arguments).
package com.solmetro.gd.transfer;

import com.solmetro.gd.callback.ResultCallback;
import com.solmetro.gd.connection.ConnectionConfig;

public class SessionImpl implements Session {
    public SessionImpl(FileRef file, byte[] authHeader, ConnectionConfig config, TokenManager tokens,
                       ResultCallback callback, BaseRequest request) {
    }
}
