/*
 * Stores the agreed version as an int in private preferences; apply() writes it asynchronously,
 * but a read right after already sees the new value.
 */
package androidx.core.app;

import android.content.Context;

/**
 * The app's own EULA store (not an androidx class): records the EULA version the user agreed to,
 * in the preferences EulaFragment reads.
 */
public class c_2 {
    public static void j(Context context, int version) {
        context.getSharedPreferences("eulaPreferences", Context.MODE_PRIVATE).edit()
                .putInt("eulaAgreedVersion", version).apply();
    }
}
