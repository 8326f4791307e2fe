// Stand-in for the document engine's option set (com.artifex.solib.ConfigOptions): one field per
// option, so every setter and the getters paired with it (sheet engine.md §3.1) share the field.
package com.artifex.solib;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigOptions implements Parcelable, Cloneable {
    // paired options
    private boolean printing = true, securePrinting, nonRepudiation, share = true, saveAs = true, export = true,
            send = true, sourceFile, edit = true, clipboard = true, paste = true, save = true, saveToDevice = true,
            remoteSave, showExplorer = true, fileState = true, invertDark;
    // options with a getter only (the engine's own gates)
    private boolean insertImage = true, insertPhoto = true, launchUrl = true, autoSave = true;
    // flags set by the project whose meaning is not known: kept as plain flags
    private boolean fO, fg0, fe0, ff0, fM, fW, fN, fk0, fI, fj0, fJ, fR, fS, fd0, fT, fa0, fY, fZ, fi0, fU, fb0, fK;
    private int unlockTimeout;

    public ConfigOptions() {}

    protected ConfigOptions(Parcel in) {
        boolean[] b = new boolean[FLAGS];
        in.readBooleanArray(b);
        int i = 0;
        printing = b[i++]; securePrinting = b[i++]; nonRepudiation = b[i++]; share = b[i++]; saveAs = b[i++];
        export = b[i++]; send = b[i++]; sourceFile = b[i++]; edit = b[i++]; clipboard = b[i++]; paste = b[i++];
        save = b[i++]; saveToDevice = b[i++]; remoteSave = b[i++]; showExplorer = b[i++]; fileState = b[i++];
        invertDark = b[i++]; insertImage = b[i++]; insertPhoto = b[i++]; launchUrl = b[i++]; autoSave = b[i++];
        fO = b[i++]; fg0 = b[i++]; fe0 = b[i++]; ff0 = b[i++]; fM = b[i++]; fW = b[i++]; fN = b[i++]; fk0 = b[i++];
        fI = b[i++]; fj0 = b[i++]; fJ = b[i++]; fR = b[i++]; fS = b[i++]; fd0 = b[i++]; fT = b[i++]; fa0 = b[i++];
        fY = b[i++]; fZ = b[i++]; fi0 = b[i++]; fU = b[i++]; fb0 = b[i++]; fK = b[i++];
        unlockTimeout = in.readInt();
    }

    private static final int FLAGS = 43;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[] {printing, securePrinting, nonRepudiation, share, saveAs, export, send,
                sourceFile, edit, clipboard, paste, save, saveToDevice, remoteSave, showExplorer, fileState, invertDark,
                insertImage, insertPhoto, launchUrl, autoSave, fO, fg0, fe0, ff0, fM, fW, fN, fk0, fI, fj0, fJ, fR, fS,
                fd0, fT, fa0, fY, fZ, fi0, fU, fb0, fK});
        dest.writeInt(unlockTimeout);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Parcelable.Creator<ConfigOptions> CREATOR = new Parcelable.Creator<ConfigOptions>() {
        @Override public ConfigOptions createFromParcel(Parcel p) { return new ConfigOptions(p); }
        @Override public ConfigOptions[] newArray(int n) { return new ConfigOptions[n]; }
    };

    /** shallow copy that keeps the runtime class */
    public ConfigOptions c_5() throws CloneNotSupportedException { return (ConfigOptions) super.clone(); }
    public ConfigOptions copy() throws CloneNotSupportedException { return c_5(); }

    /** expired (base: never) */
    public boolean k() { return false; }
    /** saving allowed (base: always) */
    public boolean l() { return true; }

    // printing: c0 / A / isPrintingEnabled / canPrint / setPrintEnabled
    public void c0(boolean v) { printing = v; }
    public boolean A() { return printing; }
    public boolean isPrintingEnabled() { return printing; }
    public boolean canPrint() { return printing; }
    public void setPrintEnabled(boolean v) { printing = v; }
    // secure printing: h0 / F / isSecurePrintingEnabled
    public void h0(boolean v) { securePrinting = v; }
    public boolean F() { return securePrinting; }
    public boolean isSecurePrintingEnabled() { return securePrinting; }
    // non-repudiation certificate filter for the certificate picker
    public void X(boolean v) { nonRepudiation = v; }
    public boolean isNonRepudiationCertFilterOn() { return nonRepudiation; }
    // share / send out
    public boolean G() { return share; }
    public boolean isShareEnabled() { return share; }
    public void setShareEnabled(boolean v) { share = v; }
    // save as
    public boolean C() { return saveAs; }
    public void setSaveAsEnabled(boolean v) { saveAs = v; }
    // export (save as PDF, open PDF in)
    public boolean D() { return export; }
    public boolean x() { return export; }
    public boolean canExport() { return export; }
    public void setExportEnabled(boolean v) { export = v; }
    // send (open in)
    public boolean w() { return send; }
    public void setSendEnabled(boolean v) { send = v; }
    // custom save back to the requesting app
    public boolean i() { return sourceFile; }
    public void setSourceFile(boolean v) { sourceFile = v; }
    // editing
    public boolean canEdit() { return edit; }
    public void setEditEnabled(boolean v) { edit = v; }
    // clipboard: copy (Q) and paste (P)
    public boolean canClipboard() { return clipboard; }
    public void setClipboardEnabled(boolean v) { clipboard = v; paste = v; }
    public void Q(boolean v) { clipboard = v; }
    public void P(boolean v) { paste = v; }
    public boolean canPaste() { return paste; }
    // saving flags read by the stand-in's own UI
    public void setSaveEnabled(boolean v) { save = v; }
    public boolean isSaveEnabled() { return save; }
    public void setSaveToDeviceEnabled(boolean v) { saveToDevice = v; }
    public void setRemoteSave(boolean v) { remoteSave = v; }
    public void setShowExplorer(boolean v) { showExplorer = v; }
    public boolean isFileStateEnabled() { return fileState; }
    public void setInvertContentInDarkMode(boolean v) { invertDark = v; }
    // engine gates with no known setter
    public boolean s() { return insertImage; }
    public boolean z() { return insertPhoto; }
    public boolean u() { return launchUrl; }
    public boolean b() { return autoSave; }
    // plain flags
    public void O(boolean v) { fO = v; }
    public void g0(boolean v) { fg0 = v; }
    public void e0(boolean v) { fe0 = v; }
    public void f0(boolean v) { ff0 = v; }
    public void M(boolean v) { fM = v; }
    public void W(boolean v) { fW = v; }
    public void N(boolean v) { fN = v; }
    public void k0(boolean v) { fk0 = v; }
    public void I(boolean v) { fI = v; }
    public void j0(boolean v) { fj0 = v; }
    public void J(boolean v) { fJ = v; }
    public void R(boolean v) { fR = v; }
    public void S(boolean v) { fS = v; }
    public void d0(boolean v) { fd0 = v; }
    public void T(boolean v) { fT = v; }
    public void a0(boolean v) { fa0 = v; }
    public void Y(boolean v) { fY = v; }
    public void Z(boolean v) { fZ = v; }
    public void i0(boolean v) { fi0 = v; }
    public void U(boolean v) { fU = v; }
    public void b0(boolean v) { fb0 = v; }
    public void K(boolean v) { fK = v; }
    public void L(int v) { unlockTimeout = v; }
}
