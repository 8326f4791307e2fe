// Stand-in for the secure-container SDK internal com.solmetro.gd.ehpqm.psj (threat level and details; not rebuilt:
// the state is the settings "threatLevel" / "threatDetails" of gd-settings.json, none by default; setThreatState
// changes it and sends the threat-state broadcast).
package com.solmetro.gd.ehpqm;

import org.json.JSONObject;

public class psj {
    private static final psj INSTANCE = new psj();

    public static psj tdoao() { return INSTANCE; }

    public String jcf() { return com.solmetro.gd.GDAndroid.getInstance().setting("threatLevel", (String) null); }

    public JSONObject eahy() {
        try {
            return new JSONObject(com.solmetro.gd.GDAndroid.getInstance().setting("threatDetails", "{}"));
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    /** A start's or test's change of the threat state, broadcast to the registered threat receivers. */
    public static void setThreatState(String level, JSONObject details) {
        com.solmetro.gd.GDAndroid.getInstance().setSetting("threatLevel", level);
        com.solmetro.gd.GDAndroid.getInstance().setSetting("threatDetails", details.toString());
        android.os.Bundle b = new android.os.Bundle();
        b.putString("com.garrobex.analytics.BIS.THREAT_LEVEL", level);
        com.solmetro.gd.GDLocalBroadcastManager.getInstance().sendBroadcast(new android.content.Intent("com.garrobex.analytics.THREAT_STATE_CHANGE")
                .putExtra("com.garrobex.analytics.BIS.THREAT_LEVEL_EXTRA", b));
    }
}
