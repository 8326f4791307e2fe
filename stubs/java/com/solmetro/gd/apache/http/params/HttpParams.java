// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.params.HttpParams.
package com.solmetro.gd.apache.http.params;

import java.util.HashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, Object> values = new HashMap<>();

    public void setParameter(String name, Object value) { values.put(name, value); }

    public int getIntParameter(String name, int fallback) {
        Object v = values.get(name);
        // A value that is not an Integer gives the fallback here, unlike Apache HttpCore, which
        // casts it and throws ClassCastException.
        return v instanceof Integer ? (Integer) v : fallback;
    }
}
