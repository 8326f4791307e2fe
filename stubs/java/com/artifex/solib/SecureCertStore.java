// Stand-in for the secure container's certificate store and PKCS#7 service, as driven by the native
// library "app-native" (stubs/native/app-native.c): the C side reads the store file and buffers the
// signed bytes; it hands the crypto to these static methods (java.security + BouncyCastle CMS).
package com.artifex.solib;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public final class SecureCertStore {
    public static final int OK = 0, CHANGED = 3, NOT_TRUSTED = 6;

    private static final List<X509Certificate> all = new ArrayList<>();
    private static final List<X509Certificate> signing = new ArrayList<>();
    private static final List<PrivateKey> keys = new ArrayList<>();
    private static final List<Certificate[]> chains = new ArrayList<>();

    private SecureCertStore() {}

    /** loads a PKCS#12 store; returns the number of certificates, or -1 */
    public static synchronized int load(byte[] pkcs12, String password) {
        all.clear(); signing.clear(); keys.clear(); chains.clear();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(pkcs12), password.toCharArray());
            List<String> aliases = Collections.list(ks.aliases());
            Collections.sort(aliases);
            for (String alias : aliases) {
                Certificate[] chain = ks.isKeyEntry(alias) ? ks.getCertificateChain(alias) : new Certificate[] {ks.getCertificate(alias)};
                for (Certificate c : chain) if (!all.contains(c)) all.add((X509Certificate) c);
                if (ks.isKeyEntry(alias)) {
                    signing.add((X509Certificate) chain[0]);
                    keys.add((PrivateKey) ks.getKey(alias, password.toCharArray()));
                    chains.add(chain);
                }
            }
            return all.size();
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized int count() { return all.size(); }
    public static synchronized int signingCount() { return signing.size(); }
    /** index into all certificates of the n-th signing certificate */
    public static synchronized int signingIndex(int n) { return n >= 0 && n < signing.size() ? all.indexOf(signing.get(n)) : -1; }

    public static synchronized byte[] der(int index) {
        try {
            return index >= 0 && index < all.size() ? all.get(index).getEncoded() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** indexes of the certificates above the given one in its chain */
    public static synchronized int[] auxIndexes(byte[] leafDer) {
        for (Certificate[] chain : chains) {
            try {
                if (!Arrays.equals(chain[0].getEncoded(), leafDer)) continue;
                int[] out = new int[chain.length - 1];
                for (int i = 1; i < chain.length; i++) out[i - 1] = all.indexOf(chain[i]);
                return out;
            } catch (Exception ignored) {
            }
        }
        return new int[0];
    }

    public static synchronized String signerDetails(int n) {
        return n >= 0 && n < signing.size() ? signing.get(n).getSubjectX500Principal().getName() : null;
    }

    /** a detached PKCS#7 (CMS SignedData) over data with the signing certificate of that serial (hex) */
    public static synchronized byte[] sign(String serialHex, byte[] data) {
        for (int i = 0; i < signing.size(); i++) {
            X509Certificate cert = signing.get(i);
            if (serialHex == null || !cert.getSerialNumber().toString(16).equalsIgnoreCase(serialHex)) continue;
            try {
                String alg = keys.get(i).getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
                CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
                gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                        .build(new JcaContentSignerBuilder(alg).build(keys.get(i)), cert));
                gen.addCertificates(new JcaCertStore(Arrays.asList(chains.get(i))));
                return gen.generate(new CMSProcessableByteArray(data), false).getEncoded();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** 0 valid and issued from this store, 3 the data changed since signing, 6 otherwise */
    public static synchronized int verify(byte[] data, byte[] signature) {
        try {
            CMSSignedData sd = new CMSSignedData(new CMSProcessableByteArray(data), signature);
            for (SignerInformation si : sd.getSignerInfos().getSigners()) {
                @SuppressWarnings("unchecked")
                java.util.Collection<X509CertificateHolder> matches = sd.getCertificates().getMatches(si.getSID());
                if (matches.isEmpty()) return NOT_TRUSTED;
                X509CertificateHolder holder = matches.iterator().next();
                try {
                    if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))) return NOT_TRUSTED;
                } catch (CMSSignerDigestMismatchException e) {
                    return CHANGED;
                }
                return signerIndex(holder.getEncoded()) >= 0 || issuedByStore(holder) ? OK : NOT_TRUSTED;
            }
        } catch (Exception e) {
            return NOT_TRUSTED;
        }
        return NOT_TRUSTED;
    }

    /** index of the signer's certificate in the store, or -1 */
    public static synchronized int signerIndexOf(byte[] signature) {
        try {
            CMSSignedData sd = new CMSSignedData(signature);
            for (SignerInformation si : sd.getSignerInfos().getSigners()) {
                @SuppressWarnings("unchecked")
                java.util.Collection<X509CertificateHolder> m = sd.getCertificates().getMatches(si.getSID());
                if (!m.isEmpty()) return signerIndex(m.iterator().next().getEncoded());
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    private static int signerIndex(byte[] der) throws Exception {
        for (int i = 0; i < all.size(); i++) if (Arrays.equals(all.get(i).getEncoded(), der)) return i;
        return -1;
    }

    private static boolean issuedByStore(X509CertificateHolder holder) {
        try {
            X509Certificate c = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(holder.getEncoded()));
            for (X509Certificate ca : all) {
                if (!ca.getSubjectX500Principal().equals(c.getIssuerX500Principal())) continue;
                c.verify(ca.getPublicKey());
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
