// Stand-in for Android's system CA store, the key store "AndroidCAStore" that the platform provides and this host
// (Robolectric on a JVM) does not: read-only, it holds this machine's trust store (the JDK's cacerts). The SDK
// stand-in's start (GDAndroid.applicationInit) registers it, as the platform would have it before the app starts.
package com.solmetro.gd;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Enumeration;

public final class SystemCaStore extends KeyStoreSpi {
    private final KeyStore trust;

    public SystemCaStore() throws GeneralSecurityException, IOException {
        trust = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            trust.load(in, null);
        }
    }

    static void register() {
        if (Security.getProvider("AndroidCAStore") != null) return;
        Security.addProvider(new Provider("AndroidCAStore", "1.0", "this machine's CA certificates") {
            {
                put("KeyStore.AndroidCAStore", SystemCaStore.class.getName());
            }
        });
    }

    /**
     * Aliases are the JDK trust store's own names, not the "system:" or "user:" aliases that
     * Android's AndroidCAStore lists.
     */
    @Override public Enumeration<String> engineAliases() {
        try {
            return trust.aliases();
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public Certificate engineGetCertificate(String alias) {
        try {
            return trust.getCertificate(alias);
        } catch (KeyStoreException e) {
            return null;
        }
    }

    @Override public boolean engineContainsAlias(String alias) { return engineGetCertificate(alias) != null; }
    @Override public boolean engineIsCertificateEntry(String alias) { return engineContainsAlias(alias); }
    @Override public int engineSize() {
        try {
            return trust.size();
        } catch (KeyStoreException e) {
            return 0;
        }
    }

    // the system's store holds no keys and is not written by apps
    @Override public Key engineGetKey(String alias, char[] password) { return null; }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Date engineGetCreationDate(String alias) { return null; }
    @Override public boolean engineIsKeyEntry(String alias) { return false; }
    /**
     * A certificate gives no alias in this stub, unlike Android's AndroidCAStore, whose
     * getCertificateAlias returns the alias of a certificate the store holds.
     */
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
    @Override public void engineDeleteEntry(String alias) { throw new UnsupportedOperationException(); }
    @Override public void engineStore(OutputStream out, char[] password) { throw new UnsupportedOperationException(); }
    @Override public void engineLoad(InputStream in, char[] password) { }
}
