// Stand-in for the secure-container SDK internal com.solmetro.gd.ehpqm.psj (threat level and details; not rebuilt:
// no level, empty details).
package com.solmetro.gd.ehpqm;

import org.json.JSONObject;

public class psj {
    private static final psj INSTANCE = new psj();

    public static psj tdoao() { return INSTANCE; }

    public String jcf() { return null; }

    public JSONObject eahy() { return new JSONObject(); }
}
