// Stand-in for the document engine's PDF screen (com.artifex.sonui.editor.NUIDocViewPdf): registers
// the project's PdfDocViewListener and offers signing and verifying through the SigningFactory
// listener (signature over the document bytes, kept with the view).
package com.artifex.sonui.editor;

import android.app.Activity;
import com.artifex.mupdf.fitz.FitzInputStream;
import com.artifex.solib.ArDkDoc;
import java.util.HashMap;

public class NUIDocViewPdf extends NUIDocView {
    byte[] mSignature;

    public NUIDocViewPdf(Activity activity) {
        super(activity);
        mDocView.setDocViewListener(new PdfDocViewListener(this));
    }

    @Override
    void addCommands() {
        super.addCommands();
        command(R.string.engine_sign, this::doSign);
        command(R.string.engine_verify, this::doVerify);
    }

    /** signs the document with a certificate the user picks; without a signing factory signing is unavailable */
    void doSign() {
        final ArDkDoc doc = getDoc();
        Utilities.SigningFactoryListener f = Utilities.getSigningFactoryListener();
        if (doc == null || f == null) return;
        final NUIPKCS7Signer signer = f.getSigner(activity);
        signer.doSign(new NUIPKCS7Signer.NUIPKCS7SignerListener() {
            @Override public void onCancel() { }
            @Override public void onSignatureReady() {
                byte[] sig = signer.sign(new FitzInputStream(doc.getBytes()));
                if (sig != null && sig.length > 0 && sig.length <= signer.maxDigest()) {
                    mSignature = sig;
                    statusView.setText(activity.getString(R.string.engine_signed, String.valueOf(signer.name())));
                } else {
                    statusView.setText(R.string.engine_signature_invalid);
                }
            }
        });
    }

    void doVerify() {
        final ArDkDoc doc = getDoc();
        Utilities.SigningFactoryListener f = Utilities.getSigningFactoryListener();
        if (doc == null || f == null || mSignature == null) return;
        final NUIPKCS7Verifier verifier = f.getVerifier(activity);
        verifier.doVerify(new NUIPKCS7Verifier.NUIPKCS7VerifierListener() {
            @Override public void onInitComplete() {
                verifier.checkDigest(new FitzInputStream(doc.getBytes()), mSignature);
                verifier.checkCertificate(mSignature);
            }
            @Override public void onVerifyResult(HashMap<String, String> details, int result) {
                statusView.setText(result == 0 ? R.string.engine_signature_valid
                        : result == 3 ? R.string.engine_signature_changed : R.string.engine_signature_invalid);
            }
        }, 0);
    }
}
