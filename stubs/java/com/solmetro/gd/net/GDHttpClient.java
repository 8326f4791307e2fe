// Stand-in for the secure-container SDK class com.solmetro.gd.net.GDHttpClient: does real HTTP with
// HttpURLConnection (method, URI, every added header, the body, the timeouts), and hands status, all headers and
// the body to the response handler. The container's secure network path is not rebuilt.
package com.solmetro.gd.net;

import com.solmetro.gd.apache.http.Header;
import com.solmetro.gd.apache.http.HttpEntity;
import com.solmetro.gd.apache.http.HttpResponse;
import com.solmetro.gd.apache.http.client.ResponseHandler;
import com.solmetro.gd.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpUriRequest;
import com.solmetro.gd.apache.http.params.HttpConnectionParams;
import com.solmetro.gd.apache.http.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class GDHttpClient {
    private final HttpParams params = new HttpParams();
    private boolean verifyPeer = true;

    public GDHttpClient() {
    }

    public void disablePeerVerification() { verifyPeer = false; }

    public HttpParams getParams() { return params; }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
        HttpURLConnection c = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            c.setRequestMethod(request.getMethod());
            c.setConnectTimeout(params.getIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 0));
            c.setReadTimeout(params.getIntParameter(HttpConnectionParams.SO_TIMEOUT, 0));
            if (!verifyPeer && c instanceof HttpsURLConnection) trustAll((HttpsURLConnection) c);
            for (Header h : request.getAllHeaders()) {
                c.addRequestProperty(h.getName(), h.getValue() == null ? "" : h.getValue());
            }
            HttpEntity entity = request instanceof HttpEntityEnclosingRequestBase
                    ? ((HttpEntityEnclosingRequestBase) request).getEntity() : null;
            if (entity != null) {
                c.setDoOutput(true);
                try (InputStream in = entity.getContent(); OutputStream out = c.getOutputStream()) {
                    copy(in, out);
                }
            }
            int status = c.getResponseCode();
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                if (e.getKey() == null) continue;
                for (String v : e.getValue()) headers.add(new Header(e.getKey(), v));
            }
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
            }
            final byte[] bytes = body.toByteArray();
            return handler.handleResponse(new HttpResponse(status, headers.toArray(new Header[0]), new HttpEntity() {
                public InputStream getContent() { return new ByteArrayInputStream(bytes); }
            }));
        } finally {
            c.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    private static void trustAll(HttpsURLConnection c) throws IOException {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }
                public void checkServerTrusted(X509Certificate[] chain, String authType) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            }}, null);
            c.setSSLSocketFactory(ssl.getSocketFactory());
            c.setHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String host, SSLSession session) { return true; }
            });
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
