/*
 * Bridges threat levels from the analytics library into the BisStatusSource listener model. Each
 * constructed instance adds itself to a static list of weak references. Both handleBroadcast
 * (called from ThreatBroadcastReceiver) and registerReceiver pass a SecurityStatus to
 * dispatchStatus, which drops collected instances and notifies the listeners of each enabled one.
 * Broadcasts set lastUpdateDate, which getStatusDetails stamps onto the SecurityReport it builds
 * from the JSON returned by a.d(). The fields instances, receiverRegistered and lastUpdateDate are
 * static and shared by all instances, with no synchronization.
 */
package com.solmetro.launcher.security;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garrobex.analytics.analyticsengine.a;
import com.solmetro.launcher.bis.model.SecurityReport;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.util.LauncherLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AnalyticsStatusSource extends BisStatusSource
{
    /**
     * Each category ties a JSON key read from the details object to the report index its status is
     * stored under and the detail name added to the report. GEOZONE uses index 0, and the other
     * three share index 1.
     */
    private enum ThreatCategory
    {
        GEOZONE("geozoneRiskLevel", 0, "geozone_location"), BEHAVIORAL("behavioralRiskLevel", 1, "identity_behavioral"), IP_ADDRESS(
            "ipAddressRiskLevel", 1, "identity_ip_address"), BIOMETRIC("biometricUsageRiskLevel", 1,
                "identity_biometric_patterns");

        private final String jsonKey;
        private final String detailName;
        private int          index;

        private ThreatCategory(final String jsonKey, final int index, final String detailName)
        {
            this.jsonKey = jsonKey;
            this.index = index;
            this.detailName = detailName;
        }

        String getJsonKey()
        {
            return jsonKey;
        }

        String getDetailName()
        {
            return detailName;
        }

        int getIndex()
        {
            return index;
        }
    }

    /**
     * Weak references let instances be garbage collected without explicit removal. dispatchStatus
     * removes cleared entries as it walks the list.
     */
    private static final List<WeakReference<AnalyticsStatusSource>> instances = new LinkedList<WeakReference<AnalyticsStatusSource>>();
    /**
     * Makes registerReceiver build the receiver, pass it to a.h and dispatch only on its first
     * call.
     */
    private static boolean                                          receiverRegistered;
    /**
     * Null until the first broadcast arrives, then reset to the current time on each one.
     */
    private static Date                                             lastUpdateDate;
    /**
     * Only BEHAVIORAL and GEOZONE are added, so the IP_ADDRESS and BIOMETRIC keys are never read
     * into reports.
     */
    private List<ThreatCategory>                                    categories;

    /**
     * newStatus stays null unless the intent has the threat-state-change action, carries the extra
     * bundle, and that bundle holds a non-null threat level string. A null status makes
     * dispatchStatus fetch the level itself. The timestamp is updated for every intent, even one
     * that yields no status.
     */
    static void handleBroadcast(final Intent intent)
    {
        LauncherLog.infoWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "Received security update notification");
        lastUpdateDate = new Date();
        SecurityStatus newStatus = null;

        String action = intent.getAction();
        if (action != null && action.equals("com.garrobex.analytics.THREAT_STATE_CHANGE")
            && intent.hasExtra("com.garrobex.analytics.BIS.THREAT_LEVEL_EXTRA"))
        {
            final Bundle bundle = intent.getBundleExtra("com.garrobex.analytics.BIS.THREAT_LEVEL_EXTRA");
            if (bundle != null)
            {
                final String threatLevel = bundle.getString("com.garrobex.analytics.BIS.THREAT_LEVEL");
                LauncherLog.infoWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "Threat level received:" + threatLevel);
                if (threatLevel != null)
                {
                    newStatus = SecurityStatus.fromValue(threatLevel);
                }
            }
        }
        dispatchStatus(newStatus);
    }

    /**
     * Removal goes through the iterator, because removing from the list directly inside the loop
     * would throw ConcurrentModificationException. Example: with three references where the second
     * has been collected, the second is removed and the first and third are notified if
     * isEnabled() returns true. A disabled instance is skipped but kept.
     */
    private static void dispatchStatus(SecurityStatus status)
    {
        Iterator<WeakReference<AnalyticsStatusSource>> itr = instances.iterator();
        while(itr.hasNext())
        {
            AnalyticsStatusSource source = itr.next().get();
            if (source == null)
            {
                itr.remove();
            }
            else
            {
                if (source.isEnabled())
                {
                    SecurityStatus newStatus = status;
                    if (newStatus == null)
                    {
                        LauncherLog.debugWithTag(source, "LAUNCHER_LIB LBIS",
                            "There is no new security status received from broadcast. Using getThreatLevel() ..");
                        // The fallback runs once per enabled instance, so a null status with
                        // several instances calls a.e() several times.
                        newStatus = fetchThreatLevel();
                    }
                    source.notifyListeners(newStatus);
                }
            }
        }
    }

    /**
     * Registers a broadcast receiver for the BIS library's threat status change notifications and dispatches the
     * current threat level.
     */
    public static void registerReceiver()
    {
        LauncherLog.infoWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "onAuthorized");
        // Repeat calls still log but return here, so the current level is dispatched only on the
        // first call.
        if (receiverRegistered)
        {
            return;
        }
        receiverRegistered = true;
        LauncherLog.infoWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "Registering broadcast receiver..");
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garrobex.analytics.THREAT_STATE_CHANGE");

        // The filter holds only the action that handleBroadcast checks for.
        a.h(new ThreatBroadcastReceiver(), intentFilter);
        // push the current threat level to listeners
        dispatchStatus(fetchThreatLevel());
    }

    /**
     * Converts the string from a.e() with SecurityStatus.fromValue. getCurrentStatus,
     * registerReceiver and the dispatch fallback all call this, so each one queries a fresh value
     * rather than a cached one.
     */
    private static SecurityStatus fetchThreatLevel()
    {
        final String threatLevel = a.e();
        LauncherLog.infoWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "Threat level:" + threatLevel);
        return SecurityStatus.fromValue(threatLevel);
    }

    /**
     * Should not be created directly. Use {@link BisStatusSourceFactory#create()} to obtain a valid instance of the
     * class.
     */
    AnalyticsStatusSource()
    {
        // Self-registration is what makes the instance reachable from broadcasts. The reference is
        // weak, so a caller must hold its own strong reference to keep receiving updates.
        instances.add(new WeakReference<AnalyticsStatusSource>(this));
        categories = new ArrayList<ThreatCategory>();
        categories.add(ThreatCategory.BEHAVIORAL);
        categories.add(ThreatCategory.GEOZONE);
    }

    @Override
    public boolean isEnabled()
    {
        // Queried on every call with no caching, including once per instance in each dispatch.
        final boolean sisEnabled = a.f();
        LauncherLog.infoWithTag(this, "LAUNCHER_LIB LBIS", "SIS enabled:" + sisEnabled);
        return sisEnabled;
    }

    @Override
    public SecurityStatus getCurrentStatus()
    {
        return fetchThreatLevel();
    }

    @Override
    public SecurityReport getStatusDetails()
    {
        // The static date is read once into a local so the null check and the report use the same
        // value. Before any broadcast, the report is stamped with the current time instead.
        Date lastUpdated = lastUpdateDate;
        if (lastUpdated == null)
        {
            LauncherLog.debugWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "getSecurityStatusDetails() called when sLatestUpdateDate = null");
            lastUpdated = new Date();
        }
        SecurityReport securityReport = new SecurityReport(lastUpdated, null);

        JSONObject threatDetails = a.d();
        // With no details object, the report is returned holding only its date.
        if (threatDetails == null)
            return securityReport;
        LauncherLog.infoWithTag("BisLibraryApiAdapter", "LAUNCHER_LIB LBIS", "details:" + threatDetails.toString());

        // Example: for details {"behavioralRiskLevel":"x","geozoneRiskLevel":"y"}, BEHAVIORAL
        // stores fromValue("x") at index 1 as identity_behavioral, then GEOZONE stores
        // fromValue("y") at index 0 as geozone_location. Absent keys are skipped, and other keys
        // in the object are ignored.
        for (ThreatCategory category : categories)
        {
            if (threatDetails.has(category.getJsonKey()))
            {
                SecurityStatus status = SecurityStatus.fromValue(threatDetails.optString(category.getJsonKey()));
                securityReport.putStatus(category.getIndex(), status);
                securityReport.addDetail(category.getIndex(), category.getDetailName(), status);
            }
        }
        return securityReport;
    }
}
