// Stand-in for the document engine's PKCS#7 verifier base (com.artifex.sonui.editor.NUIPKCS7Verifier).
// Result codes: 0 ok, 3 changed since signing, 6 not trusted.
package com.artifex.sonui.editor;

import com.artifex.mupdf.fitz.FitzInputStream;
import java.util.HashMap;

public abstract class NUIPKCS7Verifier {
    public interface NUIPKCS7VerifierListener {
        void onInitComplete();
        void onVerifyResult(HashMap<String, String> details, int result);
    }

    protected int mSignatureValidity;

    public NUIPKCS7Verifier() {}
    public abstract int checkDigest(FitzInputStream in, byte[] digest);
    public abstract int checkCertificate(byte[] der);
    public abstract void doVerify(NUIPKCS7VerifierListener listener, int signatureValidity);
    public abstract void certificateUpdated();
    public abstract void presentResults(HashMap<String, String> details, int verifyResult);
}
