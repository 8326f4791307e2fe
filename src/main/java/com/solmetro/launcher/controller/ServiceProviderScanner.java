package com.solmetro.launcher.controller;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;

import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.PlayStoreLauncher;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.Set;
import java.util.Vector;

/**
 * This class is using for collecting apps package names that are service
 * providers for current application.
 */
public class ServiceProviderScanner {

    /**
     * This package is never accepted as a provider.
     */
    private final static String GFE_PACKAGE_NAME = "com.solmetro.android.gfe";

    /**
     * This method checks if package name is valid from application point of
     * view.
     * 
     * @param packageName
     *            Package name
     */
    public static boolean isValidPackageName(String packageName) {
        // Rejects null, blank names and the GFE package.
        return packageName != null && !packageName.trim().isEmpty()
                && !GFE_PACKAGE_NAME.equals(packageName);
    }

    /**
     * This method collect package names for current application service
     * providers.
     * 
     * @param packageNames
     *            set that receives the collected package names
     */
    public void collectPackageNames(Set<String> packageNames) {
        // A null set makes the call a no-op.
        if (packageNames == null) {
            return;
        }

        // Names are added to the given set and existing entries are kept, so callers that replace
        // the contents clear the set first.
        Vector<GDServiceProvider> providers = GDAndroid.getInstance().getServiceProviders();
        if (providers == null) {
            LauncherLog.error(ServiceProviderScanner.class, "providers are null, launcher doesn't show any apps or sections");
            return;
        }

        for (GDServiceProvider provider : providers) {
            String providerPackage = ServiceLauncher.providerName(provider);
            // Providers whose package is not installed on the device are skipped.
            if (!PlayStoreLauncher.isPackageInstalled(HostingApp.getInstance().getContext(), providerPackage)) {
                continue;
            }
            LauncherLog.verbose(ServiceProviderScanner.class, "provider list item packagename = " + providerPackage
                    + " provider identifier = " + provider.getIdentifier());
            if (!isValidPackageName(providerPackage)) {
                continue;
            }
            // The set absorbs duplicates when several providers share one package.
            packageNames.add(providerPackage);
        }
    }
}
