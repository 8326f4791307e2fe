/*
 * Tracks the state of a GD-managed container for the analytics engine and keeps server settings,
 * entitlements, identity values and a push token current. GD broadcasts reach onReceive and are
 * replayed in order on one background executor, as are both entitlement callbacks and push channel
 * events. A geo location entitlement result either implies analytics entitlement or chains a
 * request for the analytics entitlement; either path ends in fetchServerDetails, which applies
 * server addresses and then notifies the state callback. The canSend*Request checks read the
 * shared flags (authorized, entitled, server details received, EID activated), which these
 * handlers set, to decide whether network work may start.
 */
package com.garrobex.analytics.analyticsengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrobex.analytics.analyticsengine.SIS.BISPreUnlockStorage.BISPreUnlockStorageManager;
import com.solmetro.gd.GDAndroidAPI;
import com.solmetro.gd.GDAppResultCode;
import com.solmetro.gd.GDAppServer;
import com.solmetro.gd.GDEntitlementVersionsRequestCallback;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.GDVersion;
import com.solmetro.gd.aqdzk.hsspw;
import com.solmetro.gd.aqdzk.psj;
import com.solmetro.gd.bmuat.zgfkv;
import com.solmetro.gd.containerstate.ContainerState;
import com.solmetro.gd.transfer.rodxq;
import com.solmetro.gd.transfer.tfpzj;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.net.GDConnectivityManager;
import com.solmetro.gd.push.PushChannel;
import com.solmetro.gd.utility.DynamicsSharedUserID;
import com.solmetro.gd.uujqz.efljv;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics App Receiver
 * Singleton receiver that keeps the Analytics app environment up to date as related GD events occur.
 **/
public class GdAnalyticsReceiver extends BroadcastReceiver implements AnalyticsEngineBase {

    /**
     * Singleton instance
     **/
    private static final GdAnalyticsReceiver INSTANCE = new GdAnalyticsReceiver();

    /**
     * Flag to store GDError is blocked.
     **/
    private boolean blocked;

    /**
     * Network connectivity checker.
     **/
    private zgfkv connectivity;
    /**
     * Flag to check the container has been authorized at least once.
     **/
    private boolean authorized;
    /**
     * Flag to verify is BIS enabled or not.
     **/
    private boolean geoLocationEntitled = true;
    /**
     * Flag to verify is analytics enabled or not.
     **/
    private boolean analyticsEntitled = true;
    /**
     * EID Id's.
     **/
    private String enterpriseId = null, containerId = null, eEcoId = null, userGuid = null, uemTenantId = null;
    /**
     * Device and Credential details.
     **/
    private String deviceId = null, dynamicsSharedUserId = null;

    /**
     * Token value obtained as a result of PUSH Token API call.
     **/
    String pushToken;

    /**
     * Intermediate status to refer that we are waiting for TOKEN Callback
     **/
    boolean tokenPending;

    /**
     * Flag to verify Enterprise Infra structure.
     **/
    private boolean eidActivated;
    /**
     * Flag to verify Geo Location entitlement received at least once.
     */
    private Boolean entitlementReceived = false;
    /**
     * Flag to verify Analytics entitlement checked at least once.
     */
    private Boolean analyticsEntitlementChecked = false;
    /**
     * Flag to denote server details received.
     **/
    private boolean serverDetailsReceived = false;
    /**
     * Class used as the log tag.
     **/
    final Class tag = GdAnalyticsReceiver.class;
    /**
     * Flag to denote the Push Channel receiver is registered.
     **/
    boolean pushReceiverRegistered;
    /**
     * Flag to store whether valid server details were applied.
     **/
    private boolean serverDetailsApplied = false;
    /**
     * Flag to verify the container is included with start event payload.
     **/
    private boolean includeContainer = false;
    /**
     * Created lazily by requestPushToken and reused by later requests and by closePushChannel.
     */
    PushChannel pushChannel;
    /**
     * Entitlement update Callback.
     **/
    private AnalyticsStateCallback stateCallback;
    /**
     * Push Channel Callback.
     **/
    PushTokenCallback tokenCallback;

    /**
     * Single thread, so broadcasts, entitlement results, push events, token timeouts and retries
     * run one at a time in submission order. ensureExecutorRunning replaces it if it has
     * terminated.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Holds the latest 60 s timeout scheduled by requestPushToken; a token or error event cancels
     * it through cancelTokenTimeout.
     */
    private ScheduledFuture tokenTimeoutTask;

    /**
     * Entitlement update Callback listener for Analytics GD Service.
     **/
    private final GDEntitlementVersionsRequestCallback analyticsEntitlementCallback = new GDEntitlementVersionsRequestCallback() {

        @Override
        public void onReceivedEntitlementVersions(int requestId,
                                                  int result,
                                                  List<GDVersion> versions) {

            // A non-zero result leaves analyticsEntitled untouched, so the previous value, whether
            // stored or received, stays in force.
            psj.tdoao(tag, "Callback for Analytics Entitlement Received.");

            if (result == 0) {

                // The entitlement work runs on the shared executor so it cannot interleave with
                // broadcast handling that reads the same flags.
                ensureExecutorRunning();

                executor.execute(new Runnable() {

                    @Override
                    public void run() {

                        BISPreUnlockStorageManager preferenceStore
                                = StorageProvider.getPreUnlockStorage();
                        // The stored key holds the combined (geo or analytics) status, so the
                        // comparison further down detects a change in the combined value, not in
                        // analytics alone.
                        boolean statusPreviouslyEntitled = preferenceStore.getBoolean("AnalyticsEntitlementStatus");
                        // An empty version list means not entitled; for example zero versions
                        // gives false, one or more gives true.
                        analyticsEntitled = true != versions.isEmpty();

                        psj.pmopa(GdAnalyticsReceiver.this.tag, "Received Analytics Entitlement - isAnalyticsEntitlementEnabled: " + analyticsEntitled);
                        psj.tdoao(GdAnalyticsReceiver.this.tag, String.format("Analytics Entitlement Status : %s.", isAnyEntitlementEnabled()));

                        // First result since launch: the combined status is stored and the
                        // follow-up runs whether or not it differs from what was stored.
                        if (true != analyticsEntitlementChecked) {

                            analyticsEntitlementChecked = true;

                            preferenceStore.putBoolean("AnalyticsEntitlementStatus", isAnyEntitlementEnabled());

                            // When entitled, fetchServerDetails(true) itself notifies the state
                            // callback, so only the not-entitled path needs the direct
                            // notification.
                            if (analyticsEntitled) {
                                fetchServerDetails(true);
                            } else {
                                if (null != stateCallback) {
                                    stateCallback.onAnalyticsStateChanged();
                                }
                            }
                        } else {

                            // Later results act only when the combined status differs from the
                            // stored one. Example: geo false and stored false, analytics now true,
                            // combined becomes true, so it is stored and server details are
                            // fetched.
                            if (statusPreviouslyEntitled != isAnyEntitlementEnabled()) {

                                psj.pmopa(tag, "Analytics Entitlement status toggled.");

                                preferenceStore.putBoolean("AnalyticsEntitlementStatus", isAnyEntitlementEnabled());

                                if (analyticsEntitled) {
                                    fetchServerDetails(true);
                                } else {
                                    if (null != stateCallback) {
                                        stateCallback.onAnalyticsStateChanged();
                                    }
                                }
                            } else {

                                psj.tdoao(tag, "No change in Analytics Entitlement status.");
                            }
                        }
                    }
                });
            } else {
                psj.eahy(tag, "Analytics Entitlements failed to complete, " +
                        "preserving Analytics Entitlement status: " + analyticsEntitled);
            }
        }
    };

    /**
     * Entitlement update Callback listener for Geo Location Service.
     **/
    private GDEntitlementVersionsRequestCallback geoEntitlementCallback = new GDEntitlementVersionsRequestCallback() {
        @Override
        public void onReceivedEntitlementVersions(int requestId,
                                                  int result,
                                                  List<GDVersion> versions) {

            psj.tdoao(tag, "Callback for Geo Location Entitlement Received.");

            if (result == 0) {

                ensureExecutorRunning();

                executor.execute(new Runnable() {

                    @Override
                    public void run() {

                        // Taken from the in-memory field, which loadEntitlementStatus may have set
                        // from storage, rather than from the stored key.
                        boolean statusPreviouslyEntitled = geoLocationEntitled;
                        geoLocationEntitled = true != versions.isEmpty();

                        psj.pmopa(tag, "Received Geo Location Entitlement - isGeoLocationEntitlementEnabled: " + geoLocationEntitled);
                        psj.tdoao(tag, String.format("Analytics Entitlement Status : %s.", isAnyEntitlementEnabled()));

                        BISPreUnlockStorageManager preferenceStoreManager = StorageProvider.getPreUnlockStorage();

                        // The first geo result of the process also runs the one-time keystore step
                        // below before applying the entitlement.
                        if (true != entitlementReceived) {

                            entitlementReceived = true;

                            efljv settingsStore = StorageProvider.getSettingsStore();

                            // The settings key records that the keystore step has run, so it runs
                            // at most once per installation of that settings store, not once per
                            // launch.
                            if (!settingsStore.jcf("keyStoreUpgradeStatusKey")) {

                                com.solmetro.gd.qvfxc.psj keystoreUpgrader = com.solmetro.gd.qvfxc.zgfkv.eahy();

                                assert keystoreUpgrader != null;
                                // jcf on the upgrader runs only when its eahy returns true; the
                                // call on com.solmetro.gd.harfp.psj runs regardless.
                                if (keystoreUpgrader.eahy()) {
                                    psj.tdoao(tag, "Cleaning up the keypair from Keystore for the > P Series-MR upgrade case.");
                                    keystoreUpgrader.jcf();
                                }
                                com.solmetro.gd.harfp.psj.jcf().eahy();

                                //Set the key to 'true' indicating the clean up is done
                                settingsStore.eahy("keyStoreUpgradeStatusKey", true);
                            }

                            // A geo entitlement also counts as an analytics entitlement: both keys
                            // are stored true and both flags set, so no separate analytics request
                            // is made.
                            if (geoLocationEntitled) {

                                preferenceStoreManager.putBoolean("BISEntitlementStatus", true);
                                preferenceStoreManager.putBoolean("AnalyticsEntitlementStatus", true);

                                analyticsEntitled = true;
                                analyticsEntitlementChecked = true;
                                fetchServerDetails(true);

                            } else {
                                // Without geo entitlement the analytics entitlement decides the
                                // state, so it is requested and analyticsEntitlementCallback
                                // continues the flow.
                                preferenceStoreManager.putBoolean("BISEntitlementStatus", false);
                                psj.tdoao(tag, "Fetch Analytics Entitlement Update.");
                                gdApi.getEntitlementVersions("com.garrobex.gdservice-entitlement.analytics", analyticsEntitlementCallback);
                            }

                            // Notified after the server fetch or analytics request has been
                            // started, on both first and toggled results.
                            if (null != stateCallback) {
                                stateCallback.onGeoLocationEntitlementReceived();
                            }
                        } else {
                            // On later results, nothing is stored or notified unless the geo
                            // status actually flipped.
                            if (statusPreviouslyEntitled != geoLocationEntitled) {

                                psj.pmopa(tag, "Geo Location Entitlement status toggled.");

                                if (geoLocationEntitled) {

                                    preferenceStoreManager.putBoolean("BISEntitlementStatus", true);
                                    preferenceStoreManager.putBoolean("AnalyticsEntitlementStatus", true);

                                    analyticsEntitled = true;
                                    analyticsEntitlementChecked = true;
                                    fetchServerDetails(true);

                                } else {

                                    preferenceStoreManager.putBoolean("BISEntitlementStatus", false);
                                    psj.tdoao(tag, "Fetch Analytics Entitlement Update.");
                                    gdApi.getEntitlementVersions("com.garrobex.gdservice-entitlement.analytics", analyticsEntitlementCallback);
                                }

                                if (null != stateCallback) {
                                    stateCallback.onGeoLocationEntitlementReceived();
                                }
                            } else {
                                psj.tdoao(tag, "No change in Geo Location Entitlement status.");
                                // Even with no change, a non-entitled geo status refreshes the
                                // analytics entitlement, because that is the only source of the
                                // combined status in this case.
                                if(true != geoLocationEntitled){
                                    psj.tdoao(tag, "Fetch Analytics Entitlement Update.");
                                    gdApi.getEntitlementVersions("com.garrobex.gdservice-entitlement.analytics", analyticsEntitlementCallback);
                                }
                            }
                        }
                    }
                });
            } else {
                // As with analytics, a failed request keeps the current geo status.
                psj.eahy(tag, "Geo Location Entitlement failed to complete, " +
                        "preserving Geo Location Entitlement status: " + geoLocationEntitled);
            }
        }
    };

    /**
     * Receiver for Push Channel events.
     **/
    final BroadcastReceiver pushChannelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            ensureExecutorRunning();

            executor.execute(new Runnable() {

                @Override
                public void run() {
                    // Events are matched by the ordinal of PushChannel's event type; ordinal 0 and
                    // any ordinal above 5 fall through with no action.
                    switch (PushChannel.getEventType(intent).ordinal()) {
                        // Token delivered: the receiver is unregistered and pushReceiverRegistered
                        // cleared, so the next requestPushToken registers it again before
                        // connecting.
                        case 1:
                            gdApi.unregisterReceiver(pushChannelReceiver);
                            psj.tdoao(tag, "Unregistered push channel receiver");
                            pushReceiverRegistered = false;

                            final String token = PushChannel.getToken(intent);

                            // Clearing tokenPending and cancelling the timeout before storing the
                            // token keeps the scheduled TokenTimeoutTask from running after a
                            // token arrived.
                            tokenPending = false;
                            psj.tdoao(tag, "Token obtained. Cancelling Token Timer.");
                            cancelTokenTimeout();

                            psj.tdoao(tag, "Push Channel is Open.");
                            hsspw.pmopa(tag, "Push Token: " + token);
                            pushToken = token;

                            // The callback is cast to tfpzj before its eahy receives the token;
                            // the same cast is used on the error and give-up paths.
                            if (null != tokenCallback) {
                                ((tfpzj) tokenCallback).eahy(token);
                            }
                            break;

                        // The receiver stays registered here; only the stored token is cleared to
                        // an empty string.
                        case 2:
                            final String closedToken = PushChannel.getToken(intent);

                            psj.tdoao(tag, "Push Channel is Closed.");
                            hsspw.pmopa(tag, "Push Token when channel is Closed: " + closedToken);
                            pushToken = "";
                            break;

                        // Error event: mirrors the token case, unregistering the receiver and
                        // cancelling the timeout, then reports the code (0 when the intent carries
                        // none) through jcf.
                        case 3:
                            gdApi.unregisterReceiver(pushChannelReceiver);
                            psj.tdoao(tag, "Unregistered push channel receiver");
                            pushReceiverRegistered = false;

                            int errorCode = PushChannel.getErrorCode(intent, 0);
                            pushToken = "";

                            psj.tdoao(tag, "Unable to obtain Token. Cancelling Token Timer.");
                            cancelTokenTimeout();
                            tokenPending = false;

                            psj.tdoao(tag, "Received Push Channel Error with Code: " + errorCode);

                            if (null != tokenCallback) {
                                ((tfpzj) tokenCallback).jcf(errorCode);
                            }
                            break;

                        // The remaining two cases only log.
                        case 4:
                            psj.tdoao(tag, "Message received from Push Channel: " + PushChannel.getMessage(intent));
                            break;

                        case 5:
                            psj.tdoao(tag, "Ping to Push Channel failed with Error Code: " + PushChannel.getPingFailCode(intent, 0));
                            break;
                    }

                }
            });
        }
    };
    /**
     * Analytics Push Channel Listener.
     **/
    private tfpzj pushChannelListener = new tfpzj();

    final GDAndroidAPI gdApi;
    private final DynamicsSharedUserID sharedUserId;
    private final ContainerState containerState;

    /**
     * Private so that getInstance is the only way to reach the receiver.
     */
    private GdAnalyticsReceiver() {

        gdApi = DeviceEnvironment.getGdApi();
        sharedUserId = DeviceEnvironment.getSharedUserId();
        containerState = DeviceEnvironment.getContainerState();
    }

    /**
     * Get Push Channel Listener.
     *
     * @return Object of {@link tfpzj}.
     **/
    public tfpzj getPushChannelListener() {
        // Returns the listener created at field initialization; the same object is returned on
        // every call.
        return pushChannelListener;
    }

    /**
     * Read the server URL and other server details from the GD service providers
     * and notify the state listener if required after server details are received.
     *
     * @param notifyStateCallback flag to notify callbacks
     */
    private void fetchServerDetails(boolean notifyStateCallback) {

        // Always called from the executor thread by the entitlement callbacks and by onReceive.
        psj.tdoao(tag, "Fetch Server Details.");

        // Refreshing the application config first lets the EID activation transition run before
        // server details are marked received.
        loadApplicationConfig();

        final List<GDServiceProvider> providers = gdApi.getServiceProvidersFor("com.garrobex.gdservice.analytics", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_SERVER);

        if (null == providers || true == providers.isEmpty()) {
            psj.tdoao(tag, "Server Details not found on UEM, using default server URL.");
        } else {

            for (GDServiceProvider gdServiceProvider : providers) {

                // Null providers and identifiers for which zgfkv.jcf returns true are skipped.
                if (gdServiceProvider == null || true == com.solmetro.gd.uujqz.zgfkv.jcf(gdServiceProvider.getIdentifier())) {
                    continue;
                }

                String identifier = gdServiceProvider.getIdentifier();
                boolean isGeoLocationServerCatalogConfig = "com.garrobex.entitlement.geoanalytics".equalsIgnoreCase(identifier) && "1.0.0.0".equalsIgnoreCase(gdServiceProvider.getVersion());
                boolean isAnalyticsServerCatalogConfig = "com.garrobex.gdservice-entitlement.analytics".equalsIgnoreCase(identifier) && "1.0.0.0".equalsIgnoreCase(gdServiceProvider.getVersion());

                if (isGeoLocationServerCatalogConfig || isAnalyticsServerCatalogConfig) {

                    List<GDAppServer> appServers = gdServiceProvider.getServerCluster();

                    if (null != appServers && false == appServers.isEmpty()) {

                        for (GDAppServer appServer : appServers) {

                            if (null == appServer) {
                                continue;
                            }

                            // Server priority picks the target: 1 sets the analytics base URL, 2
                            // sets the value on the tkpkr scheduler; other priorities are ignored.
                            switch (appServer.priority) {

                                case 1:

                                    hsspw.jcf(tag, "Analytics base URL: " + appServer.server + " with priority: " + appServer.priority
                                            + "and port number: " + appServer.port);

                                    String baseUrl = appServer.server;
                                    int port = appServer.port;

                                    // Applied only when zgfkv.jcf is false for the URL and the
                                    // port is positive. Example: a URL with port 443 is applied;
                                    // the same URL with port 0 keeps the previous details.
                                    if (false == com.solmetro.gd.uujqz.zgfkv.jcf(baseUrl) && port > 0) {

                                        // Reflects the last priority-1 server seen, so a valid
                                        // server followed by one with port 0 leaves the flag
                                        // false.
                                        serverDetailsApplied = true;

                                        rodxq.eahy(baseUrl, port);
                                        com.solmetro.gd.owoxu.psj.eahy(baseUrl, port);
                                    } else {

                                        serverDetailsApplied = false;
                                        psj.pmopa(tag, "Continuing with previous server details.");
                                        hsspw.jcf(tag, "Previous server details: " + rodxq.psj.pmopa);
                                    }

                                    break;

                                case 2:

                                    hsspw.jcf(tag, "BIS SDE base URL: " + appServer.server + " with priority: " + appServer.priority
                                            + "and port number: " + appServer.port);

                                    // Priority-2 servers are passed on without the URL or port
                                    // checks applied to priority 1.
                                    com.solmetro.gd.tkpkr.psj.pvn().eahy(appServer.server, appServer.port);
                                    break;
                            }

                        }
                    } else {

                        // Only the flags computed above are available here, so any identifier
                        // other than the geo one is labelled Analytics.
                        String providerName = isGeoLocationServerCatalogConfig ? "BIS" : "Analytics";

                        psj.tdoao(tag, "Server cluster not found for provider: " + providerName);
                    }
                }
            }
        }

        // Set even when no provider or server was found, so callers treat a default URL as
        // available.
        serverDetailsReceived = true;

        // UPDATE_SERVICES passes false, so a service refresh does not notify the state callback
        // again.
        if (notifyStateCallback && null != stateCallback) {
            stateCallback.onAnalyticsStateChanged();
        }

        // The follow-up work needs both the geo entitlement and an enabled persona; the WAN IP
        // task additionally needs canSendWanIpRequest.
        if (INSTANCE.geoLocationEntitled && DeviceEnvironment.isPersonaEnabled()) {

            if (canSendWanIpRequest()) {
                com.solmetro.gd.himog.zgfkv.cgoof().xpnay();
            }

            com.solmetro.gd.tkpkr.psj.pvn().eahy();
        }
    }

    /**
     * Cancel Push Channel Timeout.
     **/
    private void cancelTokenTimeout() {

        // cancel(false) does not interrupt a timeout already running and returns false if it
        // already ran or was cancelled.
        if (null != tokenTimeoutTask) {

            if (tokenTimeoutTask.cancel(false)) {
                hsspw.jcf(tag, "Token time out task cancelled");
            } else {
                hsspw.tdoao(tag, "Unable to cancel token time out task");
            }
        } else {
            hsspw.tdoao(tag, "Token time out task is null");
        }
    }

    /**
     * Restart the executor if it is null or terminated.
     **/
    private void ensureExecutorRunning() {

        // isTerminated is true only after a shutdown has finished, so a running or merely idle
        // executor is kept.
        if (null == executor || executor.isTerminated()) {

            hsspw.jcf(tag, "GDAppStateReceiver executor service is either null or shutdown. Restarting!!");
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Returns fetched Entitlement status.
     *
     * @return true, if any Analytics Entitlement is Enabled; otherwise false.
     */
    public Boolean isAnyEntitlementEnabled() {
        // True if either entitlement is set. Both flags default to true, so this is true until an
        // entitlement result or a stored status says otherwise.
        return geoLocationEntitled || analyticsEntitled;
    }

    /**
     * Set the state callbacks for entitlement update or container state change.
     *
     * @param stateCallback to be assigned
     */
    public void setStateCallback(AnalyticsStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * Returns flag that denote unlocked once has happened or not.
     *
     * @return true, if unlocked once after app launch; otherwise false.
     */
    public boolean isUnlockedOnce() {
        return authorized;
    }

    /**
     * Initialize Build intent filter.
     *
     * @param entitlementIntentRequired:Flag to denote listener required for entitlement or not .
     * @return Object {@Link IntentFilter}.
     **/
    private IntentFilter buildIntentFilter(boolean entitlementIntentRequired) {

        // Six GD state actions are always added; the entitlement update action is the optional
        // seventh.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solmetro.gd.AUTHORIZED");
        intentFilter.addAction("com.solmetro.gd.LOCKED");
        intentFilter.addAction("com.solmetro.gd.WIPED");
        intentFilter.addAction("com.solmetro.gd.UPDATE_CONFIG");
        intentFilter.addAction("com.solmetro.gd.UPDATE_POLICY");
        intentFilter.addAction("com.solmetro.gd.UPDATE_SERVICES");

        // registerAppStateCallbacks passes true and registerAppStateReceiver passes false, which
        // is the only difference between the two registrations.
        if (entitlementIntentRequired) {
            intentFilter.addAction("com.solmetro.gd.UPDATE_ENTITLEMENTS");
        }

        return intentFilter;
    }

    /**
     * @return the singleton instance of {@link GdAnalyticsReceiver}.
     */
    public static GdAnalyticsReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on the broadcast thread; only the null checks happen there, and all handling is moved
     * to the executor.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // A missing intent or action is dropped before the executor is touched.
        if (null == intent) return;

        final String action = intent.getAction();

        if (null == action) return;

        ensureExecutorRunning();

        executor.execute(new Runnable() {

            @Override
            public void run() {
                hsspw.jcf(tag, "Analytics Received a GD Event.");

                switch (action) {

                    case "com.solmetro.gd.AUTHORIZED":

                        psj.tdoao(tag, "Received GD Notification: State Changed - Authorized");

                        // Captured before clearing so an AUTHORIZED that follows a block can
                        // refetch entitlements below.
                        boolean previouslyBlocked = blocked;
                        blocked = false;

                        // The first authorization only fires onUnlockedOnce; the other
                        // notifications and refetches below apply only to later authorizations.
                        if (true != authorized) {

                            authorized = true;

                            if (null != stateCallback) {
                                stateCallback.onUnlockedOnce();
                            }
                        } else {

                            if (null != stateCallback) {
                                stateCallback.onAuthorized();
                            }

                            // Analytics state is reported again only when an entitlement result
                            // has been seen and some entitlement is enabled.
                            if (isAnalyticsActive() && null != stateCallback) {
                                stateCallback.onAnalyticsStateChanged();
                            }

                            // Leaving a blocked state refetches the geo entitlement, which may
                            // chain to the analytics entitlement.
                            if (previouslyBlocked) {

                                fetchGeoLocationEntitlement();

                                psj.pmopa(tag, "Application gets Unblocked.");
                            }

                            // tkpkr's no-argument eahy runs only when its eahy("SDERequest") is
                            // not true.
                            boolean sdeAlarmTriggered = true == com.solmetro.gd.tkpkr.psj.pvn().eahy("SDERequest");
                            if (true != sdeAlarmTriggered) {
                                com.solmetro.gd.tkpkr.psj.pvn().eahy();
                            }
                        }

                        break;

                    case "com.solmetro.gd.LOCKED":
                        Bundle intentExtras = intent.getExtras();

                        if (null != intentExtras) {

                            // The lock reason is read from the extras under the same key as the
                            // action and may be null.
                            GDAppResultCode errorCode = (GDAppResultCode) intentExtras.get("com.solmetro.gd.LOCKED");

                            psj.tdoao(tag, "Received GD Notification: State Changed - Locked, Reason - " +
                                    (null == errorCode ? "GDErrorNone" : errorCode));

                            // Only GDErrorBlocked marks the app blocked; other reasons go straight
                            // to the scheduler step below.
                            if (null != errorCode && errorCode.equals(GDAppResultCode.GDErrorBlocked)) {

                                psj.pmopa(tag, "Application gets Blocked.");
                                blocked = true;

                                boolean geoLocationStatusStored = StorageProvider.getPreUnlockStorage().contains("BISEntitlementStatus");

                                // When blocked before any authorization but a stored BIS status
                                // exists, the container is treated as unlocked once.
                                if (true != isUnlockedOnce() && true == geoLocationStatusStored) {

                                    psj.tdoao(tag, "Container is unlocked once in Blocked state.");

                                    authorized = true;

                                    if (null != stateCallback) {
                                        stateCallback.onUnlockedOnce();
                                    }

                                    // Leaving run here skips the scheduler step below for this
                                    // event.
                                    return;
                                }
                            }
                        } else {
                            psj.tdoao(tag, "Received GD Notification: State Changed - Locked, Reason - GDErrorNone");
                        }


                        com.solmetro.gd.tkpkr.psj sdeScheduler = com.solmetro.gd.tkpkr.psj.pvn();
                        // eahy(false) runs only when wtlq() is true and eahy("SDERequest") is not
                        // true.
                        if (sdeScheduler.wtlq() && true != sdeScheduler.eahy("SDERequest")) {
                            sdeScheduler.eahy(false);
                        }

                        break;

                    case "com.solmetro.gd.WIPED":

                        psj.tdoao(tag, "Received GD Notification: Wiped");
                        com.solmetro.gd.uujqz.psj.pmopa().eahy();
                        break;

                    case "com.solmetro.gd.UPDATE_CONFIG":

                        psj.tdoao(tag, "Received GD Notification: Config Update");

                        // Reloading config may set eidActivated and trigger the EID activation
                        // follow-up.
                        loadApplicationConfig();

                        break;

                    // Policy updates are only logged.
                    case "com.solmetro.gd.UPDATE_POLICY":
                        psj.tdoao(tag, "Received GD Notification: Policy Update");

                        break;

                    case "com.solmetro.gd.UPDATE_SERVICES":

                        psj.tdoao(tag, "Received GD Notification: Service Update");

                        // Server details are refreshed only once analytics is active, and without
                        // a state callback notification.
                        if (isAnalyticsActive()) {
                            fetchServerDetails(false);
                        }
                        break;

                    // This action reaches the receiver only when it was registered through
                    // registerAppStateCallbacks.
                    case "com.solmetro.gd.UPDATE_ENTITLEMENTS":

                        fetchGeoLocationEntitlement();

                        break;
                }
            }
        });
    }

    /**
     * Assign the network connectivity checker.
     *
     * @param connectivity : connectivity checker to be assigned.
     **/
    public void setConnectivity(zgfkv connectivity) {
        this.connectivity = connectivity;
    }

    /**
     * Get verify Analytics is Active or not.
     *
     * @return true if entitlement received at once and any one entitlement is enabled.
     **/
    public Boolean isAnalyticsActive() {
        return analyticsEntitlementChecked && isAnyEntitlementEnabled();
    }

    /**
     * Returns flag indicating service is connected or not.
     *
     * @return true if a connectivity checker is set and reports a connection
     **/
    public boolean isConnected() {
        // False when no connectivity checker has been set, rather than failing.
        return null != connectivity && connectivity.pvn();
    }

    /**
     * Returns flag indicating BIS entitlement status.
     *
     * @return true if the geo location entitlement was received and is enabled
     */
    public boolean isBisEntitled() {
        // Needs an actual geo entitlement result; the default or stored true alone does not count.
        return entitlementReceived && geoLocationEntitled;
    }

    /**
     * Returns flag indicating the application is blocked.
     *
     * @return true if the last lock reason was GDErrorBlocked and no authorization followed.
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * Returns flag indicating container authorization.
     *
     * @return true if container is authorized
     */
    public Boolean isContainerAuthorized() {
        // Reads live container state rather than the authorized flag, which only records that
        // authorization happened once.
        return containerState.isAuthorized();
    }

    /**
     * Returns flag indicating Geo entitlement status.
     *
     * @return true if geo location entitlement exists
     */
    public boolean isGeoLocationEntitled() {
        // Reads the same field as this.geoLocationEntitled, because INSTANCE is this object.
        return INSTANCE.geoLocationEntitled;
    }

    /**
     * Returns the Dynamics Shared User Id available inside the container, else returns null
     * for any errors
     *
     * @return DynamicsSharedUserId if present, else null
     */
    public String getDynamicsSharedUserId() {

        // The cached value is reused unless it is null or blank; a failed lookup leaves it null,
        // so the next call tries again.
        if (null == dynamicsSharedUserId || dynamicsSharedUserId.trim().isEmpty()) {

            try {
                if (sharedUserId != null) {
                    dynamicsSharedUserId = sharedUserId.getDynamicsSharedUserID();
                }
            } catch (GDNotAuthorizedError e) {

                // Not being authorized is reported as null rather than thrown to the caller.
                dynamicsSharedUserId = null;
            }
        }

        return dynamicsSharedUserId;
    }

    @Override
    public String getClientVersion() {
        return gdApi.getClientVersion();
    }

    @Override
    public String getAppPackageName() {
        // Needs AnalyticsApi to hold a context before this is called.
        return AnalyticsApi.getInstance().getContext().getPackageName();
    }

    /**
     * Returns current device unique id.
     *
     * @return String to denote Device ID.
     **/
    public String getDeviceId() {

        // A missing or blank id triggers a config reload; if the config is empty the result stays
        // null.
        if (null == deviceId || deviceId.trim().isEmpty()) {
            loadApplicationConfig();
        }

        return deviceId;
    }

    /**
     * Get the Token for push channel communication.
     *
     * @param attempt       : number of attempts already made.
     * @param tokenCallback : Callback to Token.
     **/
    public void requestPushToken(final int attempt, final PushTokenCallback tokenCallback) {

        // Stored on the object so that push events and TokenTimeoutTask report to the most recent
        // caller.
        this.tokenCallback = tokenCallback;

        // Retry counting: calls with attempt 0 to 3 reschedule; the call with attempt 4 gives
        // nextAttempt 5 and gives up. Starting at 0 this makes five checks with four 10 s waits.
        final int nextAttempt = attempt + 1;

        psj.tdoao(tag, "Generating GNP Token");

        if (GDConnectivityManager.getActiveNetworkInfo().isPushChannelAvailable()) {

            psj.tdoao(tag, "Push channel is available, Connecting...");

            // One channel object is kept and reused across requests.
            if (null == pushChannel) {
                pushChannel = new PushChannel("app.com.blackberry.analytics");
            }

            // The receiver may already be registered from an earlier request that got no token or
            // error yet; registering only once avoids a second registration.
            if (true != pushReceiverRegistered) {

                IntentFilter channelIntentFilter = pushChannel.prepareIntentFilter();
                gdApi.registerReceiver(pushChannelReceiver, channelIntentFilter);
                psj.tdoao(tag, "Registered push channel receiver");
                pushReceiverRegistered = true;
            }

            pushChannel.connect();

            // Marks a token as outstanding until the receiver handles a token or error event.
            tokenPending = true;

            ensureExecutorRunning();
            // If no token or error event arrives within 60 s, TokenTimeoutTask runs on the
            // executor with this receiver.
            tokenTimeoutTask = executor.schedule(new TokenTimeoutTask(this), 60000L, TimeUnit.MILLISECONDS);
        } else if (nextAttempt >= 5) {

            // Reached only when the channel is unavailable and the attempt limit is hit; the
            // callback receives error 1003 through tfpzj.jcf.
            psj.eahy(tag, "Push Channel is not reachable. All channel request retries completed.");

            if (null != tokenCallback) {
                ((tfpzj) this.tokenCallback).jcf(1003);
            }
        } else {

            psj.tdoao(tag, "Push channel is not available, Proceeding to retry with delay [10000]ms");

            ensureExecutorRunning();
            // The retry runs on the executor, so the later check happens on that thread rather
            // than on the original caller's.
            executor.schedule(new Runnable() {
                @Override
                public void run() {

                    // Passes the same callback so every retry reports to the original caller.
                    requestPushToken(nextAttempt, tokenCallback);
                }
            }, 10000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Register App State that has Analytics Entitlement Callback.
     **/
    public void registerAppStateCallbacks() {

        psj.tdoao(tag, "Register Callbacks for GDApp States.");

        IntentFilter intentFilter = buildIntentFilter(true);

        // Unregistering first replaces any earlier registration, for example the narrower one from
        // registerAppStateReceiver, with the filter that includes entitlement updates.
        try {
            gdApi.unregisterReceiver(this);
        } catch (IllegalStateException stateException) {
            psj.tdoao(tag, "App State receiver is already unregistered.");
        }
        // Registered after the unregister attempt, whether or not that attempt found a
        // registration.
        gdApi.registerReceiver(this, intentFilter);
    }

    /**
     * Fetch the geo location entitlement using the GDAndroidAPI.
     */
    public void fetchGeoLocationEntitlement() {
        psj.tdoao(tag, "Fetch Geo Location Entitlement Update.");
        // Results arrive in geoEntitlementCallback, which may chain to the analytics entitlement
        // request.
        gdApi.getEntitlementVersions("com.garrobex.entitlement.geoanalytics", geoEntitlementCallback);
    }

    /**
     * Register App States without the entitlement update callback.
     **/
    public void registerAppStateReceiver() {

        psj.tdoao(tag, "Register Callbacks for GDApp States.");

        IntentFilter intentFilter = buildIntentFilter(false);
        // An IllegalStateException from registration is treated as the receiver already being
        // registered.
        try {
            gdApi.registerReceiver(this, intentFilter);
        } catch (IllegalStateException stateException) {
            psj.tdoao(tag, "App State receiver is already registered.");
        }
    }

    /**
     * Returns flag indicating SDE normal web request can be prepared.
     *
     * @return true if SDE request is allowed; otherwise false.
     */
    public boolean canSendSdeRequest() {

        // Checks run in a fixed order (persona, connectivity, one-time authorization, BIS
        // entitlement, server details); the first failure logs its reason and returns false.
        if (true != DeviceEnvironment.isPersonaEnabled()) {

            psj.eahy(tag, "[SDE] Network request is not possible now, " +
                    "as Blackberry Persona metadata not available or disabled.");

            return false;
        }

        // Reads the checker directly, so setConnectivity must have been called before this check.
        if (true != INSTANCE.connectivity.pvn()) {
            psj.eahy(tag, "[SDE] Network request is not possible now, " +
                    "as internet is not connected.");

            return false;
        }

        if (true != INSTANCE.authorized) {
            psj.eahy(tag, "[SDE] Network request is not possible now, " +
                    "as container is not authorized once.");

            return false;
        }

        if (true != isBisEntitled()) {
            psj.eahy(tag, "[SDE] Network request is not possible now, " +
                    "as entitlements has not been received.");

            return false;
        }

        if (true != serverDetailsReceived) {
            psj.eahy(tag, "[SDE] Network request is not possible now, " +
                    "as server details are not available.");

            return false;
        }

        return true;
    }

    /**
     * Returns flag indicating SRA request can be prepared.
     *
     * @return true if SRA request is allowed; otherwise false.
     */
    public boolean canSendSraRequest() {

        // Only authorization and connectivity are checked here; the final decision is the value
        // returned by himog's ggio.
        if (true != INSTANCE.authorized) {
            psj.eahy(tag, "[SRA] Network request not possible now, " +
                    "as container is not authorized once.");

            return false;
        }

        if (true != INSTANCE.connectivity.pvn()) {
            psj.eahy(tag, "[SRA] Network request not possible now, " +
                    "as internet is not connected.");
            return false;
        }

        return com.solmetro.gd.himog.zgfkv.cgoof().ggio();
    }

    /**
     * Returns flag indicating WAN IP Network request can be prepared.
     *
     * @return true if WAN IP request is allowed; otherwise false.
     */
    public boolean canSendWanIpRequest() {

        // Checks run in order: persona, server details, one-time authorization, BIS entitlement,
        // the himog check the log reports as consent, then EID activation; the first failure logs
        // and returns false.
        if (false == DeviceEnvironment.isPersonaEnabled()) {

            psj.eahy(tag, "WAN IP network task not possible now, " +
                    "as BIS persona metadata is not enabled.");

            return false;
        }

        if (false == INSTANCE.serverDetailsReceived) {

            psj.eahy(tag, "WAN IP network task not possible now, " +
                    "as server details are not received.");

            return false;
        }

        if (false == INSTANCE.authorized) {

            psj.eahy(tag, "WAN IP network task not possible now, " +
                    "as container is not unlock at least once.");

            return false;
        }

        if (false == isBisEntitled()) {

            psj.eahy(tag, "WAN IP network task not possible now, " +
                    "as BIS entitlement is not received.");

            return false;
        }

        if (false == com.solmetro.gd.himog.zgfkv.cgoof().bteul()) {

            psj.eahy(tag, "WAN IP network task not possible now, " +
                    "BIS consent is not given.");

            return false;
        }

        // eidActivated is set only by loadApplicationConfig, so this stays false until a config
        // containing the activation flag has been read.
        if (false == this.eidActivated) {

            psj.eahy(tag, "WAN IP network task not possible now, " +
                    "as EID infrastructure is not activated.");

            return false;
        }

        return true;
    }

    /**
     * Reports the last priority-1 server result from fetchServerDetails; false until a valid one
     * has been applied.
     */
    public boolean isServerDetailsApplied() {
        return serverDetailsApplied;
    }

    /**
     * Returns flag indicating whether Enterprise Infra Structure has been activated.
     *
     * @return true if EID is activated; otherwise false.
     */
    public boolean isEidActivated() {
        // Reflects the last loaded application config; no reload is done here.
        return eidActivated;
    }

    /**
     * Returns the Enterprise Ecosystem ID (eEcoID)
     *
     * @return value of eEcoID if present, else returns null
     */
    public String getEEcoId() {

        // Blank or missing values trigger a reload; values come from the extraInfo JSON and can
        // remain null if it lacks them.
        if (null == eEcoId || eEcoId.trim().isEmpty()) {
            loadApplicationConfig();
        }

        return eEcoId;
    }

    /**
     * Returns the Enterprise Container ID (containerID)
     *
     * @return value of containerID if present, else returns null
     */
    public String getContainerId() {

        // Uses the same lazy reload as getDeviceId; the value comes from the top-level config key.
        if (null == containerId || containerId.trim().isEmpty()) {
            loadApplicationConfig();
        }

        return containerId;
    }

    /**
     * Returns the uemTenantId value through the GD applications config
     */

    public String getUemTenantId() {

        // Reloads on a null or blank value, like the other extraInfo values.
        if (null == uemTenantId || uemTenantId.trim().isEmpty()) {
            loadApplicationConfig();
        }

        return uemTenantId;
    }

    /**
     * Only stored here; the value is read through isIncludeContainer.
     */
    public void setIncludeContainer(boolean includeContainer) {
        psj.tdoao(tag, String.format("Update include container flag : %b", includeContainer));
        this.includeContainer = includeContainer;
    }

    public boolean isIncludeContainer() {
        return includeContainer;
    }

    /**
     * Returns the Enterprise Identifier (enterpriseId)
     *
     * @return value of enterpriseId if present, else returns null
     */
    public String getEnterpriseId() {

        // Unlike the other getters, only null triggers a reload; a blank id is returned as is.
        if (null == enterpriseId) {
            loadApplicationConfig();
        }

        return enterpriseId;
    }

    /**
     * Returns the user GUID
     *
     * @return value of guid if present, else returns null
     */
    public String getUserGuid() {

        // Reloads on a null or blank value, like the other extraInfo values.
        if (null == userGuid || userGuid.trim().isEmpty()) {
            loadApplicationConfig();
        }
        return userGuid;
    }

    /**
     * Load the values from the GD application config
     */
    private void loadApplicationConfig() {

        // Called by the lazy getters, fetchServerDetails and the config update action, so a getter
        // call can also run the EID activation follow-up below.
        Map<String, Object> config = gdApi.getApplicationConfig();

        // With a null or empty config every cached value keeps its previous content.
        if (null == config || true == config.isEmpty()) {
            return;
        }

        // Missing keys overwrite earlier values with null, since get returns null for them.
        enterpriseId = (String) config.get("enterpriseId");
        containerId = (String) config.get("containerId");
        deviceId = (String) config.get("bbd.device.id");

        // The config is read a second time for the EID flag and checked on its own.
        Map<String, Object> gdApplicationConfig = gdApi.getApplicationConfig();

        if (null != gdApplicationConfig && !gdApplicationConfig.isEmpty()) {

            boolean eidPreviousStatus = eidActivated;
            eidActivated = (Boolean) gdApplicationConfig.get("enterpriseIdActivated");

            // The follow-up runs only on the change from not activated to activated, not on every
            // reload while activated.
            if (false == eidPreviousStatus && true == eidActivated) {

                psj.pmopa(tag, "EID Infrastructure Activated.");

                // Activation is the last condition canSendWanIpRequest checks, so this is the
                // point where the WAN IP task may first become allowed.
                if (canSendWanIpRequest()) {
                    com.solmetro.gd.himog.zgfkv.cgoof().xpnay();
                }

                com.solmetro.gd.tkpkr.psj.pvn().wtwp();

                // The state callback is cast to com.solmetro.gd.qddsx.zgfkv.efljv before its ugpnv
                // is called.
                if (null != stateCallback) {
                    ((com.solmetro.gd.qddsx.zgfkv.efljv) stateCallback).ugpnv();
                }
            }
        }

        String extraInfoJsonString = (String) config.get("extraInfo");

        // Parsed only when zgfkv.jcf is false for the extraInfo string; otherwise the extraInfo
        // values stay unchanged.
        if (false == com.solmetro.gd.uujqz.zgfkv.jcf(extraInfoJsonString)) {
            try {

                JSONObject extraInfoJsonObject = new JSONObject(extraInfoJsonString);
                // An empty JSON object leaves the earlier values in place. Example: {"eEcoID":"x"}
                // sets eEcoId to "x" and, since optString falls back to null, sets userGuid and
                // uemTenantId to null.
                if (extraInfoJsonObject.length() > 0) {

                    eEcoId = extraInfoJsonObject.optString("eEcoID", null);
                    userGuid = extraInfoJsonObject.optString("userGuid", null);
                    uemTenantId = extraInfoJsonObject.optString("uemTenantID", null);
                }
            } catch (JSONException e) {
                psj.jcf(tag, "Unable to read GD application config extra info JSON.");
                e.printStackTrace();
            }
        }
    }

    /**
     * Load entitlement status from storage.
     */
    public void loadEntitlementStatus(){

        // Only keys that exist overwrite the flags, so a first launch keeps both defaults of true.
        BISPreUnlockStorageManager preferenceStore = StorageProvider.getPreUnlockStorage();

        boolean analyticsEntitlementStatusRetrieved = preferenceStore.contains("AnalyticsEntitlementStatus");
        boolean geoLocationEntitlementStatusRetrieved = preferenceStore.contains("BISEntitlementStatus");

        // The checked and received flags are left alone, so isAnalyticsActive and isBisEntitled
        // still wait for live entitlement results.
        if (true == analyticsEntitlementStatusRetrieved){
            analyticsEntitled = preferenceStore.getBoolean("AnalyticsEntitlementStatus");
        }

        if (true == geoLocationEntitlementStatusRetrieved) {
            geoLocationEntitled = preferenceStore.getBoolean("BISEntitlementStatus");
        }

    }

    /**
     * Null before any token event, empty after a close, error or closePushChannel, otherwise the
     * last token received.
     */
    public String getPushToken() {
        return pushToken;
    }

    public void closePushChannel() {
        // The token is cleared even when no channel exists; the push receiver registration is left
        // as it is.
        pushToken = "";

        if (null != pushChannel) {
            psj.tdoao(tag, "close push channel");
            pushChannel.disconnect();
        }
    }
}
