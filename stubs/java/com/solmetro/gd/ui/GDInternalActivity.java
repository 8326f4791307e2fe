// Stand-in for the secure-container SDK activity com.solmetro.gd.ui.GDInternalActivity (referenced as a class only).
package com.solmetro.gd.ui;

import android.app.Activity;

public class GDInternalActivity extends Activity {
}
