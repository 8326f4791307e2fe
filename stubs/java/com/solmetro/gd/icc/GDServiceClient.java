// Stand-in for the secure-container SDK class com.solmetro.gd.icc.GDServiceClient (this app as an ICC client).
// sendTo records the call (GDService.calls()); a request addressed to this app reaches its service listener;
// deliverReply lets a start or test answer as the peer app would.
package com.solmetro.gd.icc;

public class GDServiceClient {
    private static volatile GDServiceClientListener listener;

    public static void setServiceClientListener(GDServiceClientListener l) throws GDServiceException { listener = l; }

    public static String sendTo(final String address, final String service, final String version, final String method,
                                final Object params, final String[] attachments, GDICCForegroundOptions option)
            throws GDServiceException {
        GDService.checkAddress(address);
        final String id = GDService.newRequestId();
        GDService.record(new GDService.Call("sendTo", address, service, version, method, params, attachments, option, id));
        final GDServiceClientListener l = listener;
        final boolean self = GDService.isSelf(address);
        GDService.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onMessageSent(address, id, attachments);
                GDServiceListener s = GDService.listener();
                if (self && s != null) s.onReceiveMessage(address, service, version, method, params, attachments, id);
            }
        });
        return id;
    }

    // ---- driver call for the start and tests ----

    /** Delivers (posted) a peer's reply to the client listener. */
    public static void deliverReply(final String fromApp, final Object params, final String[] attachments, final String requestId) {
        GDService.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onReceiveMessage(fromApp, params, attachments, requestId);
            }
        });
    }
}
