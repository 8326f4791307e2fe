// Stand-in for the document engine's certificate picker (com.artifex.sonui.editor.NUICertificatePicker):
// lists the store's signing certificates (only non-repudiation ones when the option is on); a tap
// answers the static listener with the serial and name and finishes, back answers onCancel.
package com.artifex.sonui.editor;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.artifex.mupdf.fitz.PKCS7DesignatedName;
import com.artifex.solib.a_2;
import java.util.ArrayList;
import java.util.List;

public class NUICertificatePicker extends BaseActivity {
    public interface NUICertificatePickerListener {
        void onCancel();
        void onOK(String serial, PKCS7DesignatedName name);
    }

    protected static NUICertificatePickerListener mListener;
    protected ListView mList;
    protected final List<NUICertificate> mCertificates = new ArrayList<>();
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.engine_certificates);
        mList = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.engine_no_certificates);
        mList.setEmptyView(empty);
        setContentView(mList);
        mList.setOnItemClickListener((parent, view, position, id) -> choose(position));
    }

    protected void populate(NUICertificateStore store) {
        store.initialise();
        mCertificates.clear();
        boolean nonRepudiationOnly = a_2.d().isNonRepudiationCertFilterOn();
        NUICertificate[] certs = store.getSigningCertificates();
        List<String> labels = new ArrayList<>();
        for (NUICertificate c : certs == null ? new NUICertificate[0] : certs) {
            if (nonRepudiationOnly && !c.isNonRepudiation()) continue;
            mCertificates.add(c);
            labels.add(c.designatedName().get("CN") + " (" + c.serial() + ")");
        }
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    protected void choose(int position) {
        NUICertificate c = mCertificates.get(position);
        answered = true;
        NUICertificatePickerListener l = mListener;
        finish();
        if (l != null) l.onOK(c.serial(), c.pkcs7Name());
    }

    @Override
    protected void onDestroy() {
        if (!answered && isFinishing() && mListener != null) mListener.onCancel();
        super.onDestroy();
    }
}
