/*
 * Collects stateless static helpers: checks that throw the matching unchecked exception when a
 * condition, reference, state or thread is wrong, and builders that write JSON maps and comma
 * lists into a StringBuilder. It also holds Base64 encoders that pass null through, density
 * conversion, a badge scale animator factory, and a way to run one call with StrictMode relaxed.
 * No helper keeps state between calls.
 */
package com.solmetro.launcher;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmetro.launcher.bis.model.BisSecurityBadgeViewModel;
import com.solmetro.launcher.util.LauncherLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class LauncherHelpers {

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example, 10 dp at 480 dpi gives 480 /
     * 160 × 10 = 30 px.
     */
    public static float dpToPx(float dp, @NonNull final Context ctx) {
        return (ctx.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
    }

    /**
     * Animates badgeScaleX and badgeScaleY together from their current values to scale over 600
     * ms, speeding up as it goes. ObjectAnimator finds the matching setters on the model by
     * reflection, so renaming those properties breaks the animation. The caller must start the
     * returned animator.
     */
    @NonNull
    public static Animator createBadgeScaleAnimator(
            final BisSecurityBadgeViewModel model,
            final float scale,
            final Animator.AnimatorListener animatorListener) {

        LauncherLog.infoWithTag(
                "ChangeButtonAlphaAction",
                "LAUNCHER_LIB LBIS",
                "createBadgeScaleAnimator");

        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                model,
                PropertyValuesHolder.ofFloat("badgeScaleX", scale),
                PropertyValuesHolder.ofFloat("badgeScaleY", scale));
        animator.setDuration(600L);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(animatorListener);

        return animator;
    }

    /**
     * Throws IllegalArgumentException when the condition is false; a null message becomes the text
     * null through String.valueOf.
     */
    public static void checkArgument(boolean condition, @Nullable Object errorMessage) {
        if (!condition) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Returns the argument unchanged, so the check can sit inside an assignment or call.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNullWithMessage(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    /**
     * Compares the calling thread's looper with the handler's; a thread with no looper gets null
     * from myLooper and so also fails.
     */
    public static void checkHandlerThread(@NonNull Handler handler) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }

    /**
     * Writes every value as a JSON string in key-set iteration order, with null values as JSON
     * null; an empty map gives {}. Keys and values are quoted and escaped as JSON strings.
     */
    public static void appendJsonMap(StringBuilder serializedPayload, HashMap<String, String> hashMap) {
        serializedPayload.append("{");
        boolean firstKey = true;
        for (String key : hashMap.keySet()) {
            // The comma is written before every key except the first, so the output has no
            // trailing comma.
            if (!firstKey) {
                serializedPayload.append(",");
            } else {
                firstKey = false;
            }
            String value = hashMap.get(key);
            serializedPayload.append(JSONObject.quote(key)).append(":");
            if (null == value) {
                serializedPayload.append("null");
            } else {
                serializedPayload.append(JSONObject.quote(value));
            }
        }
        serializedPayload.append("}");
    }

    /**
     * Joins elements with commas and adds no brackets or quoting. An empty array appends nothing,
     * and a null element throws NullPointerException from toString.
     */
    public static <T> void appendArray(StringBuilder buffer, T[] array) {
        final int len = array.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                buffer.append(",");
            }
            buffer.append(array[i].toString());
        }
    }

    /**
     * Same pattern as checkArgument, but throws IllegalStateException because it checks object
     * state rather than inputs.
     */
    public static void checkState(boolean isReady, @Nullable Object errorMessage) {
        if (!isReady) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * The lax policy applies only for the duration of the callable. Any exception from call
     * propagates after the previous policy is restored.
     */
    public static <T> T runWithLaxThreadPolicy(Callable<T> callable) throws Exception {

        // The current policy is saved first, so the caller's own policy, not a default one, is put
        // back.
        final StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();

        try {

            // Disable strict mode processing.

            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            return callable.call();

        } finally {
            // Re-enable strict mode processing.
            StrictMode.setThreadPolicy(old);
        }
    }

    public static String requireNonEmpty(String value) {

        // TextUtils.isEmpty treats both null and zero-length strings as empty, so either one
        // throws; whitespace-only strings pass.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }

        return value;
    }

    /**
     * Null input yields null instead of throwing. DEFAULT uses the standard alphabet with padding
     * and breaks long output into lines, ending with a newline.
     */
    public static String encodeBase64(byte[] value) {

        if (value == null) {
            return null;
        }

        return Base64.encodeToString(value, Base64.DEFAULT);
    }

    /**
     * NO_WRAP keeps the result on one line with no newlines, and URL_SAFE uses - and _ in place of
     * + and /; padding is kept.
     */
    public static String encodeBase64UrlSafe(byte[] value) {

        if (value == null) {
            return null;
        }

        return Base64.encodeToString(value, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
