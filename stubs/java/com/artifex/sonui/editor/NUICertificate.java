// Stand-in for the document engine's certificate (com.artifex.sonui.editor.NUICertificate): details
// read from the X.509 DER that subclasses give through binaryDER().
package com.artifex.sonui.editor;

import com.artifex.mupdf.fitz.PKCS7DesignatedName;
import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;

public class NUICertificate {
    public NUICertificate() {}

    /** the certificate's X.509 DER; null in the base */
    public byte[] binaryDER() { return null; }

    public X509Certificate x509() {
        byte[] der = binaryDER();
        if (der == null) return null;
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            return null;
        }
    }

    public String serial() {
        X509Certificate c = x509();
        return c == null ? null : c.getSerialNumber().toString(16);
    }

    public HashMap<String, String> designatedName() {
        HashMap<String, String> m = new HashMap<>();
        X509Certificate c = x509();
        if (c == null) return defaultDetails();
        for (String part : c.getSubjectX500Principal().getName("RFC1779").split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String t = part.substring(0, eq).trim().toUpperCase();
            if (t.equals("OID.1.2.840.113549.1.9.1") || t.equals("EMAILADDRESS")) t = "EMAIL";
            m.put(t, part.substring(eq + 1).trim().replaceAll("^\"|\"$", ""));
        }
        return m;
    }

    public PKCS7DesignatedName pkcs7Name() {
        HashMap<String, String> d = designatedName();
        PKCS7DesignatedName n = new PKCS7DesignatedName();
        n.cn = d.get("CN"); n.o = d.get("O"); n.ou = d.get("OU"); n.email = d.get("EMAIL"); n.c = d.get("C");
        return n;
    }

    public HashMap<String, String> v3Extensions() {
        X509Certificate c = x509();
        if (c == null) return null;
        HashMap<String, String> m = new HashMap<>();
        boolean[] ku = c.getKeyUsage();
        String[] names = {"digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment", "keyAgreement",
                "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ku != null && i < ku.length && i < names.length; i++)
            if (ku[i]) sb.append(sb.length() > 0 ? ", " : "").append(names[i]);
        if (sb.length() > 0) m.put("keyUsage", sb.toString());
        try {
            List<String> eku = c.getExtendedKeyUsage();
            if (eku != null) m.put("extendedKeyUsage", String.join(", ", eku));
        } catch (Exception ignored) {
        }
        return m;
    }

    public boolean isNonRepudiation() {
        X509Certificate c = x509();
        return c != null && c.getKeyUsage() != null && c.getKeyUsage().length > 1 && c.getKeyUsage()[1];
    }

    public HashMap<String, String> validity() {
        X509Certificate c = x509();
        if (c == null) return null;
        HashMap<String, String> m = new HashMap<>();
        m.put("validFrom", c.getNotBefore().toString());
        m.put("validTo", c.getNotAfter().toString());
        return m;
    }

    public static HashMap<String, String> defaultDetails() {
        HashMap<String, String> m = new HashMap<>();
        m.put("CN", "");
        m.put("O", "");
        m.put("OU", "");
        m.put("EMAIL", "");
        m.put("C", "");
        return m;
    }
}
