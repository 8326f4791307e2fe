// Stand-in for the secure-container SDK class com.solmetro.gd.transfer.TransferImpl (not rebuilt: holds its arguments).
package com.solmetro.gd.transfer;

import com.solmetro.gd.callback.ResultCallback;
import com.solmetro.gd.connection.ConnectionConfig;

public class TransferImpl implements Transfer {
    public TransferImpl(FileRef file, ConnectionConfig config, TokenManager tokens, ResultCallback callback,
                        BaseRequest request) {
    }
}
