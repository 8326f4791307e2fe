// Stand-in for the document engine's certificate store base (com.artifex.sonui.editor.NUICertificateStore).
package com.artifex.sonui.editor;

public abstract class NUICertificateStore {
    public NUICertificateStore() {}
    public abstract void initialise();
    public abstract NUICertificate[] getAllCertificates();
    public abstract NUICertificate[] getSigningCertificates();
    public abstract NUICertificate[] getAuxCertificates(NUICertificate leaf);
}
