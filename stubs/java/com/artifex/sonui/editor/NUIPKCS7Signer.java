// Stand-in for the document engine's PKCS#7 signer base (com.artifex.sonui.editor.NUIPKCS7Signer).
package com.artifex.sonui.editor;

import com.artifex.mupdf.fitz.FitzInputStream;
import com.artifex.mupdf.fitz.PKCS7DesignatedName;

public abstract class NUIPKCS7Signer {
    public interface NUIPKCS7SignerListener {
        void onCancel();
        void onSignatureReady();
    }

    public NUIPKCS7Signer() {}
    public abstract void doSign(NUIPKCS7SignerListener listener);
    public abstract PKCS7DesignatedName name();
    public abstract int maxDigest();
    public abstract byte[] sign(FitzInputStream in);
}
