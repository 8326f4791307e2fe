/*
 * Process-wide holder of the application context, the authorization flag and an optional ready
 * callback. initialize must be called with the Application first, because getContext and
 * setAuthorized throw NotInitializedException until a context is stored. setAuthorized acts only
 * when the flag actually changes. Switching it on refreshes entitlements, registers the analytics
 * receiver and logs version details, and each change is posted on the event bus. notifyReady hands
 * the callback to the main looper.
 */
package com.solmetro.launcher;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.launcher.policy.Entitlements;
import com.solmetro.launcher.security.AnalyticsStatusSource;
import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;

import java.util.concurrent.atomic.AtomicReference;

public class HostingApp {
    /**
     * Holds the single shared instance. Once set, it is never replaced.
     */
    private static AtomicReference<HostingApp> instance = new AtomicReference<>();
    private Context context;
    /**
     * Starts as Boolean.FALSE and is only changed through compareAndSet, so isAuthorized never
     * unboxes null.
     */
    private AtomicReference<Boolean> authorized;
    private int version;
    private InitCallback readyCallback;
    private GDServiceClientListener serviceListener;
    private Handler mainHandler;

    public interface InitCallback {
        void onReady();
    }

    public HostingApp() {
        version = 101;
        authorized = new AtomicReference<>(Boolean.FALSE);
        readyCallback = null;
        serviceListener = null;
        // The handler is tied to the main looper whatever thread builds the instance, so posted
        // callbacks always run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HostingApp getInstance() {
        // Each call builds a new HostingApp, but compareAndSet stores it only if none exists yet.
        // Every caller therefore gets the first stored instance.
        instance.compareAndSet(null, new HostingApp());
        return instance.get();
    }

    public Context getContext() {
        if (context == null) {
            throw new NotInitializedException();
        }

        return context;
    }

    @Deprecated
    public int getVersion() {
        return version;
    }

    public boolean isAuthorized() {
        return authorized.get();
    }

    public GDServiceClientListener getServiceListener() {
        // Built lazily on first request with callbacks that do nothing. Later calls return the
        // same listener.
        if (serviceListener == null) {
            serviceListener = new GDServiceClientListener() {
                @Override
                public void onMessageSent(String messageGuid, String providerGuid, String[] requestTypes) {
                }

                @Override
                public void onReceiveMessage(String mime, Object data, String[] attachmentIds, String provider) {
                }

                @Override
                public void onReceivingAttachments(String provider, int count, String mime) {
                }

                @Override
                public void onReceivingAttachmentFile(String messageId, String attachmentId, long offset, String filePath) {
                }
            };
        }

        return serviceListener;
    }

    public void setReadyCallback(InitCallback callback) {
        readyCallback = callback;
    }

    /**
     * This is a no-op when no callback is set. Otherwise onReady runs later on the main looper,
     * never inside this call, if a callback is still set then.
     */
    public void notifyReady() {
        if (readyCallback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read again when the task runs, so whichever callback is set at that
                // moment is the one invoked; none is called once it was cleared.
                InitCallback callback = readyCallback;
                if (callback != null) {
                    callback.onReady();
                }
            }
        });
    }

    public void initialize(Application application) {
        LauncherLog.verbose(HostingApp.class, "HostingApp initialized");
        // A later call replaces the stored context.
        context = application;
    }

    public void setAuthorized(boolean authorized) {
        LauncherLog.verbose(HostingApp.class, "setAuthorized");
        if (context == null) {
            throw new NotInitializedException();
        }

        // The swap succeeds only if the current value is the opposite of the requested one.
        // Example: flag false, setAuthorized(true) swaps false to true and runs the block; a
        // second setAuthorized(true) finds true, fails and does nothing. Comparison is by
        // reference, which works because autoboxing yields the canonical Boolean.TRUE and
        // Boolean.FALSE.
        if (this.authorized.compareAndSet(!authorized, authorized)) {
            if(authorized){
                Entitlements.refreshEntitlements();
                AnalyticsStatusSource.registerReceiver();
                LauncherLog.info(HostingApp.class, "LAUNCHER VERSION 3.2.0.204");
                int targetSDKVersion =  context.getApplicationInfo().targetSdkVersion;
                LauncherLog.infoWithTag(HostingApp.class, "LAUNCHER_LIB", "Target Sdk Version:" + targetSDKVersion);
                int mobileSDKVersion = Build.VERSION.SDK_INT;
                LauncherLog.infoWithTag(HostingApp.class, "LAUNCHER_LIB", "Mobile Sdk Version:" + mobileSDKVersion);
            }
            // Posted for both directions of a change, after the authorize-only steps.
            EventBus.post(authorized, "gd_authorized_state_changed");
        }
    }

    /**
     * A non-static inner class, so it can be thrown only from within a HostingApp instance. Its
     * message tells the caller which call is missing.
     */
    public class NotInitializedException extends RuntimeException {

        @Override
        public String getMessage() {
            return "HostingApp not initialized yet. " +
                    "Please use HostingApp.getInstance().initialize(Application)";
        }
    }
}
