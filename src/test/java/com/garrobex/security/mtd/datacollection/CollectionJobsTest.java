package com.garrobex.security.mtd.datacollection;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;

import com.garrobex.security.mtd.MTDBackgroundService;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.ndkproxy.util.DarkModeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    /** This machine's CA certificates (the JDK's trust store) under Android's key store name. */
    public static final class HostCaStore extends KeyStoreSpi {
        private final KeyStore ks;

        public HostCaStore() throws Exception {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
                ks.load(in, null);
            }
        }

        public Key engineGetKey(String a, char[] p) { return null; }
        public Certificate[] engineGetCertificateChain(String a) { return null; }
        public Certificate engineGetCertificate(String a) { try { return ks.getCertificate(a); } catch (Exception e) { return null; } }
        public Date engineGetCreationDate(String a) { return null; }
        public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { }
        public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { }
        public void engineSetCertificateEntry(String a, Certificate c) { }
        public void engineDeleteEntry(String a) { }
        public Enumeration<String> engineAliases() { try { return ks.aliases(); } catch (Exception e) { throw new IllegalStateException(e); } }
        public boolean engineContainsAlias(String a) { return engineGetCertificate(a) != null; }
        public int engineSize() { try { return ks.size(); } catch (Exception e) { return 0; } }
        public boolean engineIsKeyEntry(String a) { return false; }
        public boolean engineIsCertificateEntry(String a) { return engineContainsAlias(a); }
        public String engineGetCertificateAlias(Certificate c) { return null; }
        public void engineStore(OutputStream o, char[] p) { }
        public void engineLoad(InputStream i, char[] p) { }
    }

    @After
    public void off() {
        DarkModeConfig.setMTDEnabled(false);
    }

    private static Set<String> events() {
        Set<String> names = new HashSet<>();
        for (Object[] e : DarkModeConfig.injected()) names.add((String) e[1]);
        return names;
    }

    @Test
    public void serviceCollectsAndReportsThenPollsScheduledSensors() throws Exception {
        Security.addProvider(new Provider("HostCA", "1.0", "host CA store") {{
            put("KeyStore.AndroidCAStore", HostCaStore.class.getName());
        }});
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        DarkModeConfig.setMTDEnabled(true);
        GDAndroid.getInstance().unlock();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MTDBackgroundService.class.getName(), start.getComponent().getClassName());
        MTDBackgroundService service = Robolectric.buildService(MTDBackgroundService.class, start).create().startCommand(0, 1).get();

        for (long end = System.currentTimeMillis() + 10000; !events().containsAll(Set.of("networkDetails",
                "deviceCACertificates", "dynamicLibraries")); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("events: " + events(), System.currentTimeMillis() < end);
        }
        for (Object[] e : DarkModeConfig.injected()) {
            if ("dynamicLibraries".equals(e[1])) assertTrue(((Map<?, ?>) ((Object[]) e[2])[0]).containsKey("dynamicLibraryPath"));
            if ("deviceCACertificates".equals(e[1]))
                assertTrue(((Map<?, ?>) ((Object[]) e[2])[0]).get("certificateData").toString().startsWith("-----BEGIN CERTIFICATE-----"));
        }

        long before = DynamicLibrariesSensor.getInstance().lastRunTime;
        Thread.sleep(5);
        service.onStartCommand(new Intent("MTDBackgroundService.intent.action.SENSOR_POLLING").putExtra("SENSOR_ID", 10), 0, 2);
        for (long end = System.currentTimeMillis() + 5000; DynamicLibrariesSensor.getInstance().lastRunTime == before; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
    }
}
