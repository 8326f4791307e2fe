// Stand-in for the secure-container SDK activity com.solmetro.gd.GDIccReceivingActivity (referenced as a class only).
package com.solmetro.gd;

import android.app.Activity;

public class GDIccReceivingActivity extends Activity {
}
