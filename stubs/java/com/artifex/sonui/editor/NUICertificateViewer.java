// Stand-in for the document engine's signature result viewer (com.artifex.sonui.editor.NUICertificateViewer):
// shows the "verifyResult", "updatedSinceSigning" and "certificateDetails" extras.
package com.artifex.sonui.editor;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class NUICertificateViewer extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int result = getIntent().getIntExtra("verifyResult", -1);
        boolean changed = getIntent().getIntExtra("updatedSinceSigning", 0) == 1;
        StringBuilder sb = new StringBuilder(getString(result == 0 ? R.string.engine_signature_valid
                : changed ? R.string.engine_signature_changed : R.string.engine_signature_invalid)).append("\n\n");
        Serializable details = getIntent().getSerializableExtra("certificateDetails");
        if (details instanceof Map)
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) details).entrySet())
                sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        TextView tv = new TextView(this);
        tv.setText(sb);
        ScrollView sv = new ScrollView(this);
        sv.addView(tv);
        setContentView(sv);
    }
}
