/*
 * Checks a document signature and shows the outcome. doVerify stores the listener and the incoming
 * validity and reports that setup is done. checkDigest then streams the signed data into native
 * begin and data calls and checks it against the supplied digest. It then gathers certificate
 * details, notifies the listener and opens a certificate viewer. checkDigest and checkCertificate
 * both return 6 whatever the outcome; the native verdict is kept in mResult.
 */
package com.artifex.dynamics;

import android.app.Activity;
import android.content.Intent;

import com.artifex.mupdf.fitz.FitzInputStream;
import com.artifex.sonui.DynamicsCertificateViewer;
import com.artifex.sonui.editor.NUICertificate;
import com.artifex.sonui.editor.NUIPKCS7Verifier;

import java.util.HashMap;

public class DynamicsVerifier extends NUIPKCS7Verifier {
    public static final int BUF_SIZE = 16 * 1024;

    private long internal;
    private Activity mActivity;

    protected NUIPKCS7VerifierListener mListener;

    protected DynamicsCertificate mCertificate;
    protected int mResult;

    public DynamicsVerifier(Activity context) {
        mActivity = context;
        // -1 stays until checkDigest stores a native result.
        mResult = -1;
    }

    /***
     * Phase 2 of verification operation - data protected by signature is read
     * and included in digest calculation
     ***/
    @Override
    public int checkDigest(FitzInputStream is, byte digest[]) {
        byte buf[] = new byte[BUF_SIZE];

        beginInternal();

        while (true) {
            int n = is.read(buf, 0, BUF_SIZE);
            if (n <= 0)
                break;
            dataInternal(buf, n);
        }

        // The native verdict goes to mResult, the listener and the viewer, not to the caller.
        mResult = verifyDigestInternal(digest, digest.length);

        // With no certificate, default details are used and the extension and validity merges are
        // skipped; otherwise extension and validity entries are added to the designated-name map,
        // later keys replacing equal earlier ones.
        HashMap<String, String> details = mCertificate != null ? mCertificate.designatedName() : NUICertificate.defaultDetails();

        HashMap<String, String> v3Ext = mCertificate != null ? mCertificate.v3Extensions() : null;
        if (v3Ext != null) {
            details.putAll(v3Ext);
        }
        HashMap<String, String> validity = mCertificate != null ? mCertificate.validity() : null;
        if (validity != null) {
            details.putAll(validity);
        }

        // The listener is set only by doVerify, so before that call only the viewer gets the
        // result.
        if (mListener != null) {
            mListener.onVerifyResult(details, mResult);
        }

        presentResults(details, mResult);
        return 6;
    }

    @Override
    public int checkCertificate(byte buf[]) {
        return 6;
    }

    @Override
    public void doVerify(NUIPKCS7VerifierListener listener, int result) {
        mListener = listener;
        mSignatureValidity = result;
        listener.onInitComplete();
    }

    @Override
    public void certificateUpdated() {
    }

    @Override
    public void presentResults(HashMap<String, String> details, int verifyResult) {
        Intent certificateViewer = new Intent(mActivity, DynamicsCertificateViewer.class);
        certificateViewer.putExtra("certificateDetails", details);
        certificateViewer.putExtra("verifyResult", verifyResult);
        // Result code 3 is flagged to the viewer as changed since signing; any other code sends 0.
        certificateViewer.putExtra("updatedSinceSigning", verifyResult == 3 ? 1 : 0);
        mActivity.startActivity(certificateViewer);
    }

    private native void beginInternal();

    private native void dataInternal(byte buf[], int len);

    private native int verifySignatureInternal(byte buf[], int len);

    private native int verifyDigestInternal(byte buf[], int len);
}
