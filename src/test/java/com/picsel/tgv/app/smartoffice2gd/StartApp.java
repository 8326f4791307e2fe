/*
 * A start-up walk rather than a check: it asserts nothing and prints each activity it starts, each
 * tap and each permission grant, then the final screen's view tree. The static controller belongs
 * to the activity being shown, so the pause and resume steps act on that screen. Any throwable
 * ends the walk and is printed instead of failing the test.
 */
package com.picsel.tgv.app.smartoffice2gd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as its host (README: start command). The application is created
 * from the manifest by the runner; this launches the manifest's launcher activity, runs the main
 * looper, follows each activity that gets started and prints what the resumed screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static ActivityController<? extends Activity> controller;

    @Test
    public void start() {
        try {
            com.solmetro.stubserver.LauncherServer.start();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Uses the first activity that answers a launcher intent in this package; an empty
            // list throws, and the catch prints that.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
            // as a home screen starts it: the component, no package
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            Activity current = follow(launch);
            // -Dstart.click=id1,id2: the user taps these views, in order, where the screen has them
            List<String> clicks = new java.util.ArrayList<>(java.util.Arrays.asList(System.getProperty("start.click", "").split(",")));
            ShadowActivity.PermissionsRequest allowed = null;
            // At most 10 screens are followed, so activities that keep starting each other still
            // end the walk.
            for (int i = 0; i < 10 && current != null; i++) {
                idle();
                int id = clicks.isEmpty() ? 0 : current.getResources().getIdentifier(clicks.get(0), "id", current.getPackageName());
                View tap = id == 0 ? null : current.findViewById(id);
                if (tap != null) {
                    System.out.println("== tap: " + clicks.remove(0));
                    tap.performClick();
                    idle();
                }
                ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
                // allowed holds the last handled request, so the same request is not granted again
                // on a later pass.
                if (asked != null && asked != allowed) {
                    // the system's dialog pauses the screen; the user allows what it asks for
                    System.out.println("== allow: " + String.join(", ", asked.requestedPermissions));
                    controller.pause();
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    allowed = asked;
                    // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                    // every permission is reported as granted.
                    int[] granted = new int[asked.requestedPermissions.length];
                    current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    controller.resume();
                    idle();
                }
                // A start can be recorded on the activity's shadow or on the application's, so
                // both are checked.
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // Only the first screen gets this second chance.
                if (next == null && i == 0) {
                    // the container's sign-in screen, shown over the first screen until authorized, closes
                    System.out.println("== sign-in screen closes");
                    controller.pause().resume();
                    idle();
                    next = shadowOf(current).getNextStartedActivity();
                }
                // follow cannot build an intent without a component, so such an intent ends the
                // walk like no intent at all.
                if (next == null || next.getComponent() == null) {
                    break;
                }
                current = follow(next);
            }
            idle();
            if (current != null) {
                System.out.println("== resumed: " + current.getClass().getName());
                print(current.getWindow().getDecorView(), "  ");
            }
        } catch (Throwable t) {
            // Prints only frames outside the runner and JUnit, which keeps the app's own call
            // chain readable.
            System.out.println("== start stopped at: " + t);
            for (StackTraceElement e : t.getStackTrace()) {
                if (!e.getClassName().startsWith("org.robolectric") && !e.getClassName().startsWith("org.junit")) {
                    System.out.println("     at " + e);
                }
            }
        }
    }

    /**
     * Loads the started activity by class name, builds it through create, start and resume with
     * the intent attached, then makes its controller the current one.
     */
    private static Activity follow(Intent intent) throws ClassNotFoundException {
        System.out.println("== start: " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controller = c;
        idle();
        return c.get();
    }

    /**
     * Idles the main looper a fixed five times; it does not wait until nothing is left to run.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints one line per view, indented two more spaces per level: the class name, the resource
     * entry name (or the raw id when the id has no name), quoted text for non-empty TextViews and
     * a mark for invisible views. GONE views are skipped together with their whole subtree.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder b = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                b.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                b.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v.getVisibility() == View.INVISIBLE) {
            b.append(" (invisible)");
        }
        System.out.println(b);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
