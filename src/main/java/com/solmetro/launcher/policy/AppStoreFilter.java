/*
 * Gates launcher section items on entitlements. An item whose id fully matches a pattern is
 * allowed only while that pattern's entitlement is enabled, and any other item is allowed. The
 * filter registers with the given Entitlements when built and passes every entitlement change to
 * its policy listener so callers can re-check items. refresh starts a new entitlement request.
 */
package com.solmetro.launcher.policy;

import com.solmetro.launcher.controller.SectionItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Controls availability of Launcher menu items
 */
public class AppStoreFilter implements Entitlements.Listener {
    private static final Map<String, Pattern> PATTERNS = new HashMap<String, Pattern>(){
        {
            put("com.garrobex.feature.appstore", Pattern.compile("com\\.rim\\.mobilefusion\\.client(\\.dev)?\\.bbappStore"));
        }
    };
    private Entitlements entitlements;

    /**
     * Held weakly, so the filter does not keep the listener alive, and notifications stop once it
     * is collected.
     */
    private WeakReference<PolicyListener> listener;

    public AppStoreFilter(Entitlements entitlements) {
        this.entitlements = entitlements;
        entitlements.addListener(this);
    }

    public void refresh() {
        entitlements.requestEntitlements();
    }

    public void setListener(PolicyListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public synchronized boolean isAllowed(SectionItem item) {
        for (String entitlement : PATTERNS.keySet()) {
            Pattern pattern = PATTERNS.get(entitlement);
            if (pattern.matcher(item.getId()).matches()) {
                return entitlements.isEnabled(entitlement);
            }
        }
        return true;
    }

    @Override
    public void onEntitlementChanged(String entitlement, boolean enabled) {
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onPoliciesUpdated();
        }
    }
}
