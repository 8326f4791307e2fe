// Stand-in for the secure-container SDK class com.solmetro.gd.icc.GDService (this app as an ICC service provider).
// The ICC transport is not rebuilt: sendTo, replyTo and bringToFront are recorded (calls()), a request addressed to
// this app reaches its registered listener, and deliverRequest lets a start or test send a request as another app.
package com.solmetro.gd.icc;

import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GDService {
    /** One recorded outgoing ICC call. */
    public static final class Call {
        public final String kind, address, service, version, method, requestId;
        public final Object params;
        public final String[] attachments;
        public final GDICCForegroundOptions option;

        Call(String kind, String address, String service, String version, String method, Object params,
             String[] attachments, GDICCForegroundOptions option, String requestId) {
            this.kind = kind; this.address = address; this.service = service; this.version = version;
            this.method = method; this.params = params; this.attachments = attachments; this.option = option;
            this.requestId = requestId;
        }

        @Override
        public String toString() {
            return kind + "(" + address + ", " + service + " " + version + " " + method + ", " + params + ", "
                    + Arrays.toString(attachments) + ", " + option + ", " + requestId + ")";
        }
    }

    private static final List<Call> CALLS = new ArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static volatile GDServiceListener listener;

    public static void setServiceListener(GDServiceListener l) throws GDServiceException { listener = l; }

    public static void bringToFront(String address) throws GDServiceException {
        checkAddress(address);
        record(new Call("bringToFront", address, null, null, null, null, null, null, null));
    }

    public static void replyTo(String address, Object params, GDICCForegroundOptions option, String[] attachments,
                               String requestId) throws GDServiceException {
        record(new Call("replyTo", address, null, null, null, params, attachments, option, requestId));
    }

    // ---- driver calls for the start and tests ----

    /** Delivers (posted to the main looper) a request from another app to this app's service listener; returns its id. */
    public static String deliverRequest(final String fromApp, final String service, final String version, final String method,
                                        final Object params, final String[] attachments) {
        final String id = newRequestId();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveMessage(fromApp, service, version, method, params, attachments, id);
            }
        });
        return id;
    }

    /** A copy of the calls recorded so far. */
    public static List<Call> calls() {
        synchronized (CALLS) { return new ArrayList<>(CALLS); }
    }

    public static void clearCalls() {
        synchronized (CALLS) { CALLS.clear(); }
    }

    // ---- shared with GDServiceClient ----

    static GDServiceListener listener() { return listener; }

    static String newRequestId() { return "icc-" + IDS.incrementAndGet(); }

    static void record(Call c) {
        synchronized (CALLS) { CALLS.add(c); }
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static boolean isSelf(String address) {
        return GDAndroid.getInstance().context().getPackageName().equals(address);
    }

    static void checkAddress(String address) throws GDServiceException {
        if (address == null) throw new GDServiceException("No address");
        if (isSelf(address)) return;
        for (GDServiceProvider p : GDAndroid.getInstance().getServiceProviders()) {
            if (address.equals(p.getAddress())) return;
        }
        throw new GDServiceException("No service provider at " + address);
    }
}
