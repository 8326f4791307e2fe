// Stand-in for the PDF library's signer name value (com.artifex.mupdf.fitz.PKCS7DesignatedName).
package com.artifex.mupdf.fitz;

public class PKCS7DesignatedName {
    public String cn, o, ou, email, c;

    @Override
    public String toString() {
        return "CN=" + cn + (o != null ? ", O=" + o : "") + (ou != null ? ", OU=" + ou : "")
                + (email != null ? ", EMAIL=" + email : "") + (c != null ? ", C=" + c : "");
    }
}
