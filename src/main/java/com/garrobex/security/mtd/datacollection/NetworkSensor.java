/*
 * Watches the device's network connections and reports two events: a list of connection type
 * labels and a map of details about the active network. refreshNetworkState builds both under the
 * object lock, reading from the ConnectivityManager, WifiManager and TelephonyManager that start
 * obtains. It runs either from refresh or from NetworkChangeReceiver when the connectivity
 * broadcast named by GDNetworkProtection arrives; in the broadcast case report follows at once.
 * report sends under the same lock, so it never sees a details map that is only half filled.
 */
package com.garrobex.security.mtd.datacollection;

import static android.net.NetworkCapabilities.TRANSPORT_BLUETOOTH;
import static android.net.NetworkCapabilities.TRANSPORT_CELLULAR;
import static android.net.NetworkCapabilities.TRANSPORT_ETHERNET;
import static android.net.NetworkCapabilities.TRANSPORT_VPN;
import static android.net.NetworkCapabilities.TRANSPORT_WIFI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import logging.LogHelper;

import com.solmetro.gd.GDLocalBroadcastManager;
import com.solmetro.gd.GDNetworkProtection;
import com.solmetro.gd.uxx.psj;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class NetworkSensor extends AbstractSensor {

    /*
        This class has logic for collecting network provider details on the device
        This class also uses an ActionReceiver to monitor for broadcasted connectivity intents
     */

    private HashMap<String, Object> networkDetails = null;
    /**
     * These three managers stay null until start runs; refreshNetworkState returns early while
     * connectivityManager is still null.
     */
    private ConnectivityManager connectivityManager = null;
    private WifiManager wifiManager = null;
    private TelephonyManager telephonyManager = null;
    private NetworkChangeReceiver receiver = null;
    /**
     * Connection type labels, with the active network first; replaced as a whole on each refresh.
     */
    private String[] networkTypes = null;
    private GDNetworkProtection protection = null;

    private static NetworkSensor instance = null;

    static NetworkSensor getInstance(){
        if (instance == null) {
            instance = new NetworkSensor();
        }
        return instance;
    }

    private NetworkSensor () {
        this.sensorId = SensorType.NETWORKING_SENSOR.getCode();
        this.receiver = new NetworkChangeReceiver();
        this.protection = GDNetworkProtection.getInstance();
        this.networkTypes = new String[0];
    }

    @SuppressLint("MissingPermission")
    private synchronized void refreshNetworkState() {
        psj.eahy(new Throwable(), "DCNS", "");
        if (connectivityManager == null) {
            psj.eahy(new Throwable(), "DCNS", "");
            return;
        }
        ArrayList<String> typeList = new ArrayList<>();
        Network[] networks = connectivityManager.getAllNetworks();
        NetworkInfo networkInfo = null;
        NetworkCapabilities networkCapabilities = null;
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // With no active network, typeList stays empty and the result is "none", even if other
        // networks exist.
        if (activeNetwork != null) {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            networkInfo = connectivityManager.getNetworkInfo(activeNetwork);
            if (networkCapabilities != null) {
                // Example: an active network with both Wi-Fi and VPN transports, while unmetered,
                // is labelled "wifi" alone, because the first matching branch wins.
                if (networkCapabilities.hasTransport(TRANSPORT_WIFI) && !connectivityManager.isActiveNetworkMetered()) {
                    typeList.add("wifi");
                } else if (networkCapabilities.hasTransport(TRANSPORT_CELLULAR)) {
                    typeList.add("mobile");
                } else if (networkCapabilities.hasTransport(TRANSPORT_ETHERNET)) {
                    typeList.add("ethernet");
                } else if (networkCapabilities.hasTransport(TRANSPORT_VPN)) {
                    typeList.add("vpn");
                } else if (networkCapabilities.hasTransport(TRANSPORT_BLUETOOTH)) {
                    typeList.add("bluetooth");
                }
            }
            for (int i = 0; i < networks.length; i++) {
                Network network = networks[i];
                // Skips the active network so that it is not labelled a second time.
                if (!network.equals(activeNetwork)) {
                    NetworkCapabilities otherCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (otherCapabilities != null) {
                        if (otherCapabilities.hasTransport(TRANSPORT_WIFI) && !connectivityManager.isActiveNetworkMetered()) {
                            typeList.add("wifi");
                        } else if (otherCapabilities.hasTransport(TRANSPORT_CELLULAR)) {
                            typeList.add("mobile");
                        } else if (otherCapabilities.hasTransport(TRANSPORT_ETHERNET)) {
                            typeList.add("ethernet");
                        } else if (otherCapabilities.hasTransport(TRANSPORT_VPN)) {
                            typeList.add("vpn");
                        } else if (otherCapabilities.hasTransport(TRANSPORT_BLUETOOTH)) {
                            typeList.add("bluetooth");
                        }
                    }
                }
            }
        }
        // With no labels, the map is reset to empty, so report sends ["none"] and no details
        // event.
        if (typeList.isEmpty()) {
            networkTypes = new String[1];
            networkTypes[0] = "none";
            networkDetails = new HashMap<>();
        } else {
            // The captive portal or outage label is added only after real transports were found,
            // and only one of the two, captive portal taking precedence.
            if (protection.isCaptivePortal()) {
                typeList.add("walled_garden");
            } else if (protection.isUnknownOutage()) {
                typeList.add("unknown_outage");
            }
            networkTypes = typeList.toArray(new String[typeList.size()]);
            // Without capabilities for the active network, networkDetails keeps its previous
            // contents from the last refresh.
            if (networkCapabilities != null) {
                networkDetails = new HashMap<>();
                LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    psj.eahy(new Throwable(), "DCNS", "");
                    // On Android R and later the DHCP server comes from the link properties; older
                    // versions take it from the Wi-Fi DHCP info further down.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && linkProperties.getDhcpServerAddress() != null) {
                        String dhcpServer = linkProperties.getDhcpServerAddress().toString();
                        if (dhcpServer != null && dhcpServer.length() > 1) {
                            networkDetails.put("dhcpServer", linkProperties.getDhcpServerAddress().toString().substring(1)); // substring gets rid of leading forward slash
                        }
                    }
                }
                // Each InetAddress string has the form "host/literal", which for these addresses
                // begins with "/"; the length check and substring(1) keep only the literal, as
                // with the DHCP server above.
                List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                List<String> ipAddresses = new ArrayList<>();
                for (LinkAddress linkAddress : linkAddresses) {
                    if (linkAddress.getAddress() != null) {
                        String address = linkAddress.getAddress().toString();
                        if (address != null && address.length() > 1) {
                            ipAddresses.add(linkAddress.getAddress().toString().substring(1));
                        }
                    }
                }
                networkDetails.put("ipAddresses", ipAddresses.toArray());
                List<RouteInfo> routes = linkProperties.getRoutes();
                // Only a default route that has a gateway is recorded, and it requires Android Q
                // or later; if several match, the last one overwrites the key.
                for (RouteInfo route : routes) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && route.isDefaultRoute() && route.hasGateway()) {
                        String gateway = route.getGateway().toString();
                        if (gateway != null && gateway.length() > 1) {
                            networkDetails.put("gateway", route.getGateway().toString().substring(1));
                        }
                    }
                }
                List<InetAddress> dnsServers = linkProperties.getDnsServers();
                List<String> dnsAddresses = new ArrayList<>();
                for (InetAddress dnsServer : dnsServers) {
                    String address = dnsServer.toString();
                    if (address != null && address.length() > 1) {
                        dnsAddresses.add(dnsServer.toString().substring(1));
                    }
                }
                networkDetails.put("dnsServers", dnsAddresses.toArray());
                // Uses the same unmetered Wi-Fi test as the labelling, so Wi-Fi details are added
                // exactly when the active network was labelled "wifi".
                if (networkCapabilities.hasTransport(TRANSPORT_WIFI) && !connectivityManager.isActiveNetworkMetered()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                    networkDetails.put("wifiSSID", wifiInfo.getSSID());
                    networkDetails.put("wifiIsHidden", wifiInfo.getHiddenSSID() ? 1 : 0);
                    networkDetails.put("wifiBSSID", wifiInfo.getBSSID());
                    networkDetails.put("wifiState", wifiInfo.getSupplicantState().toString());
                    networkDetails.put("wifiFailover", networkInfo.isFailover() ? 1 : 0);
                    networkDetails.put("wifiIsRoaming", networkInfo.isRoaming() ? 1 : 0);
                    networkDetails.put("MAC", wifiInfo.getMacAddress());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        int serverAddress = dhcpInfo.serverAddress;
                        networkDetails.put("dhcpServer", ((serverAddress) & 0xFF) + "." + ((serverAddress >> 8) & 0xFF) + "." + ((serverAddress >> 16) & 0xFF) + "." + ((serverAddress >> 24) & 0xFF));
                    }
                    List<String> wifiCapabilities = new ArrayList<>();
                    psj.eahy(new Throwable(), "DCNS", "");

                    boolean scanAllowed = false;
                    // Scan results are read only when both permissions are granted and the
                    // location check passes; otherwise the capabilities list holds the single
                    // entry "missing_permissions".
                    if(context.getApplicationContext().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        psj.pmopa(new Throwable(), "DCNS", "FineLocation Permission is not granted");
                    } else if(context.getApplicationContext().checkSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
                        psj.pmopa(new Throwable(), "DCNS", "AccessWifi Permission is not granted");
                    } else if (!psj.eahy(context)) {
                        psj.pmopa(new Throwable(), "DCNS", "Location services disabled");
                    } else scanAllowed = true;

                    if (scanAllowed) {
                        List<ScanResult> scanResults = wifiManager.getScanResults();
                        for (ScanResult scanResult : scanResults) {
                            // Only the scan entry for the connected BSSID is parsed, and the loop
                            // stops at the first match; if none matches, the capabilities list
                            // stays empty.
                            if (scanResult.BSSID.equals(wifiInfo.getBSSID())) { // Requires location services permissions
                                String rawCapabilities = scanResult.capabilities;
                                if (rawCapabilities.length() > 2) {
                                    int cur = 0;
                                    // Splits bracketed groups. Example: "[WPA2-PSK-CCMP][ESS]"
                                    // first finds the next "[" at index 15 and adds substring(1,
                                    // 14) = "WPA2-PSK-CCMP". It then searches from 16, finds none,
                                    // adds substring(16, 19) = "ESS" and stops.
                                    not_done_yet:
                                    do {
                                        int prev = cur + 1;
                                        cur = rawCapabilities.indexOf("[", prev);
                                        if (cur > 0) {
                                            wifiCapabilities.add(rawCapabilities.substring(prev, cur - 1));
                                            // continue in a do-while jumps to the condition check,
                                            // and cur is positive at that point, so the loop
                                            // repeats.
                                            continue not_done_yet;
                                        }
                                        wifiCapabilities.add(rawCapabilities.substring(prev, rawCapabilities.length() - 1));
                                        break not_done_yet;
                                    } while (cur >= 0);
                                } else {
                                    // A capabilities string of two characters or fewer holds no
                                    // bracketed content, so the same "missing_permissions" marker
                                    // is recorded.
                                    wifiCapabilities.add("missing_permissions");
                                }
                                break;
                            }
                        }
                    } else {
                        wifiCapabilities.add("missing_permissions");
                    }

                    networkDetails.put("wifiCapabilities", wifiCapabilities.toArray());
                } else if (networkCapabilities.hasTransport(TRANSPORT_CELLULAR)) {
                    // Only the SIM operator name is recorded for a mobile connection; the
                    // ethernet, VPN and Bluetooth branches add nothing.
                    networkDetails.put("providerName", telephonyManager.getSimOperatorName());
                } else if (networkCapabilities.hasTransport(TRANSPORT_ETHERNET)) {
                    // Add Ethernet Specific Details Here
                } else if (networkCapabilities.hasTransport(TRANSPORT_VPN)) {
                    // Add VPN Specific Details Here
                } else if (networkCapabilities.hasTransport(TRANSPORT_BLUETOOTH)) {
                    // Add Bluetooth Specific Details Here
                }
            }
        }
    }

    class NetworkChangeReceiver extends ActionReceiver {

        private final String tag = NetworkChangeReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            psj.eahy(new Throwable(), tag, "");

            if (null == intent) {
                return;
            }

            LogHelper.debug("DCNS", "");
            // Ignores any intent whose action differs from the protection's connectivity action,
            // including one with a null action.
            if (protection.getConnectivityActionIntentAction().equals(intent.getAction())) {
                refreshNetworkState();
                // Sends the new state at once instead of waiting for the next scheduled report.
                report();
            }
        }
    }

    @Override
    public void start(Context context) throws Exception {
        super.start(context);
        LogHelper.debug("DCNS", "");

        // The receiver is registered only when the protection supplies a non-empty action name;
        // otherwise only refresh updates the state.
        if (protection.getConnectivityActionIntentAction().length() > 0) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(protection.getConnectivityActionIntentAction());
            GDLocalBroadcastManager.getInstance().registerReceiver(receiver, filter);
        }
        // These managers are read from this.context after super.start has run, using the
        // application context for Wi-Fi and telephony.
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        telephonyManager = (TelephonyManager) this.context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void stop(Context context) {
        LogHelper.debug("DCNS", "");

        // Unregisters before super.stop and only while still running, so a second stop does not
        // unregister again.
        if (running) {
            GDLocalBroadcastManager.getInstance().unregisterReceiver(receiver);
        }
        super.stop(context);
    }

    @Override
    public void refresh() {
        if (!running) return;
        // Stamps the time that report attaches to both events; a broadcast-triggered refresh
        // reuses the last stamp set here.
        lastRunTime = System.currentTimeMillis();

        LogHelper.debug("DCNS", "");
        refreshNetworkState();
    }

    @Override
    public void report() {
        LogHelper.debug("DCNS", "");

        // Takes the same lock as the synchronized refreshNetworkState, so the arrays and map sent
        // are the ones from one completed refresh.
        synchronized (this) {
            if (!running) return;

            if (networkTypes != null && networkTypes.length > 0) {
                AbstractSensor.reporter.sendEvent(lastRunTime, "networkConnectivityChange", networkTypes);
            }
            if (networkDetails != null && !networkDetails.isEmpty()) {
                AbstractSensor.reporter.sendEvent(lastRunTime, "networkDetails", networkDetails);
            }
        }
    }

    @Override
    public float getLevel() { return 0.0f; }
}
