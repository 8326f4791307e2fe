/*
 * Puts a draggable floating button over the app's activities through lifecycle callbacks. When an
 * activity resumes and the filter does not match it, attach moves the host's content under a
 * DragAwareFrameLayout, lays a container with the button on top, and wires the click, drag, drop
 * and layout listeners. Pausing that activity runs detach, which removes the container again. Only
 * one host is attached at a time, held in activity, and the instance fields all describe that
 * host. install must run first, because it sets the static packageName and buttonManager and
 * subscribes to authorization and customization events.
 */
package com.solmetro.launcher;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmetro.launcher.activityfilter.ActivityFilter;
import com.solmetro.launcher.activityfilter.ClassListActivityFilter;
import com.solmetro.launcher.button.LauncherButtonView;
import com.solmetro.launcher.customization.CustomizationManager;
import com.solmetro.launcher.customization.IconCache;
import com.solmetro.launcher.geometry.Point2;
import com.solmetro.launcher.geometry.Size;
import com.solmetro.launcher.layout.RelativeLayoutFactory;
import com.solmetro.launcher.layout.ViewGroupFactory;
import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.UiUtils;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * Installs the launcher into the app: puts the floating launcher button over the host activities
 * the filter lets through, keeps it where the user drags it, shows the first-run coach mark and
 * opens the launch pad on a tap.
 */
public class LauncherButtonController implements Application.ActivityLifecycleCallbacks {
    /**
     * Stored inside the ClassListActivityFilter that install builds; this class only asks the
     * filter whether an activity matches.
     */
    public enum ActivityFilterMode { Inclusive, Exclusive }

    /**
     * Carried by each drag that DragStarter starts; the container accepts only drags whose
     * description has this type.
     */
    static final String LAUNCHER_MIME = "com.solmetro.launcher/launcher-data";
    /**
     * Static and set by install; it is told of each newly attached activity and of each switch of
     * the button from hidden to shown.
     */
    static com.solmetro.launcher.button.LauncherButtonController buttonManager;
    private static String packageName;

    private final ActivityFilter filter;
    private final ViewGroupFactory factory = new RelativeLayoutFactory();
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The currently attached host, or null when detached; posted runnables compare against it so
     * they drop work for a host that has gone.
     */
    Activity activity;
    ViewGroup containerView;
    ViewGroup coachmarkContainer;
    /**
     * Set to the layout after its first size update and cleared on detach.
     */
    Object launcherConfig;
    private DeferredAddViewRunnable pendingCoachmark;
    private LauncherButtonView buttonView;
    private LauncherLayout layout;
    /**
     * Last container size passed to the layout; the -1 set on attach forces the first layout pass
     * through.
     */
    private int laidOutWidth, laidOutHeight;

    class ContainerLayoutTransition extends LayoutTransition {
    }

    private LauncherButtonController(ActivityFilter filter) {
        this.filter = filter;
    }

    /**
     * Every call builds another controller, registers its callbacks and subscriptions, and
     * replaces the static buttonManager and packageName.
     */
    public static void install(Application app, Collection<Class> activities, ActivityFilterMode mode) {
        HostingApp.getInstance().initialize(app);
        LauncherLog.init(app);
        packageName = app.getPackageName();
        final LauncherButtonController launcher = new LauncherButtonController(new ClassListActivityFilter(activities, mode));
        buttonManager = new com.solmetro.launcher.button.LauncherButtonController();
        app.registerActivityLifecycleCallbacks(launcher);
        // An authorization change re-evaluates the button's visibility; the two customization
        // events re-apply the icon.
        EventBus.register(new EventBus.EventCallback<Boolean>() {
            @Override
            public void onEvent(Boolean authorized) {
                refreshButtonVisibility(launcher);
            }
        }, Boolean.class, "gd_authorized_state_changed");
        EventBus.register(new EventBus.EventCallback<EventBus.Event>() {
            @Override
            public void onEvent(EventBus.Event event) {
                launcher.applyIcon();
            }
        }, EventBus.Event.class, "customization_icon_update");
        EventBus.register(new EventBus.EventCallback<Boolean>() {
            @Override
            public void onEvent(Boolean enabled) {
                launcher.applyIcon();
            }
        }, Boolean.class, "customization_state_changed");
    }

    public static String getPackageName() {
        return packageName;
    }

    public static com.solmetro.launcher.button.LauncherButtonController getButtonManager() {
        return buttonManager;
    }

    /**
     * Stores the given value as the coach-mark container; passing null is what clears it.
     */
    static void clearCoachmark(LauncherButtonController launcher, ViewGroup coachmark) {
        launcher.coachmarkContainer = coachmark;
    }

    static void clearPendingCoachmark(LauncherButtonController launcher, DeferredAddViewRunnable pending) {
        launcher.pendingCoachmark = pending;
    }

    static void refreshButtonVisibility(LauncherButtonController launcher) {
        LauncherButtonView button = launcher.buttonView;
        if (button == null) {
            return;
        }
        // The button is shown only when there is a layout with a position and the app is
        // authorized. INVISIBLE, unlike GONE, keeps the button measured for the layout's spacing.
        boolean show = launcher.layout != null && launcher.layout.hasPosition() && HostingApp.getInstance().isAuthorized();
        boolean wasShown = button.getVisibility() == View.VISIBLE;
        button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Only a change from hidden to shown notifies buttonManager, so repeated refreshes while
        // the button is visible send nothing.
        if (show && !wasShown) {
            buttonManager.onActivityChanged(launcher.activity);
        }
    }

    static void placeButton(LauncherButtonController launcher, int x, int y) {
        if (launcher.buttonView != null) {
            launcher.buttonView.setX(x);
            launcher.buttonView.setY(y);
        }
    }

    static void openLaunchPad(LauncherButtonController launcher, View view) {
        Activity host = launcher.activity;
        if (host == null) {
            return;
        }
        host.startActivity(new Intent(host, LaunchPadActivity.class));
        // The host ignores touches until the pad is up, so a double tap can't open it twice.
        host.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The weak reference lets the host be collected if it is destroyed during the 500 ms
        // before the delayed task runs.
        launcher.handler.postDelayed(new ClearWindowFlagRunnable(launcher, new WeakReference<>(host)), 500);
    }

    ViewGroup.LayoutParams createLayoutParams() {
        return factory.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    boolean isCustomizationActive() {
        return CustomizationManager.getInstance().isEnabled();
    }

    private void attach(final Activity host) {
        // Only one host is attached at a time, so any previous host is detached first.
        if (activity != null) {
            detach();
        }
        activity = host;
        ViewGroup content = host.findViewById(android.R.id.content);
        // The host's views move under a frame that keeps the button's drag away from them.
        if (!(content.getChildAt(0) instanceof DragAwareFrameLayout)) {
            // The check above stops a repeat attach to the same host from wrapping the frame
            // itself.
            DragAwareFrameLayout frame = new DragAwareFrameLayout(this, host);
            // The loop always moves child 0, because each removal shifts the rest down; the layout
            // params go along, so the views keep their sizing.
            while (content.getChildCount() > 0) {
                View child = content.getChildAt(0);
                content.removeViewAt(0);
                frame.addView(child, child.getLayoutParams());
            }
            content.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        containerView = factory.createContainer(host);
        // Added after the frame, so the container and the button draw above the host's views.
        content.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A host that sets its content after it resumed (once authorized) removes the button: it is put back.
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Reacts only when this container is removed while this host is still attached.
                // Re-attaching is posted instead of running inside the removal callback, and the
                // host is checked again in case a pause has detached it in the meantime.
                if (child == containerView && activity == host) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == host) {
                                attach(host);
                            }
                        }
                    });
                }
            }
        });
        buttonView = LauncherButtonView.newInstance(host, containerView);
        // Stays hidden until refreshButtonVisibility finds both a position and authorization.
        buttonView.setVisibility(View.INVISIBLE);
        containerView.addView(buttonView, factory.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonView.setOnClickListener(new LauncherButtonClickListener(this));
        // This touch listener only starts drags; a tap still reaches the click listener because
        // DragStarter returns false for it.
        buttonView.setOnTouchListener(new DragStarter());
        containerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                    // Accepting only launcher-typed drags here means the container receives the
                    // button's drop and no other.
                    return event.getClipDescription() != null && event.getClipDescription().hasMimeType(LAUNCHER_MIME);
                }
                if (event.getAction() == DragEvent.ACTION_DROP && layout != null && buttonView != null) {
                    // Centres the button on the drop point: a drop at (300, 500) with a 60 by 60
                    // button gives (270, 470).
                    layout.refresh(new Point2((int) event.getX() - buttonView.getWidth() / 2, (int) event.getY() - buttonView.getHeight() / 2));
                }
                return true;
            }
        });
        // 8 dp in pixels, which is 16 at density 2.0.
        int gap = (int) LauncherHelpers.dpToPx(8, host);
        layout = new LauncherLayout.Builder(null).setGap(gap).setOffset(0).setListener(new PositionUpdateListener(this)).build();
        laidOutWidth = laidOutHeight = -1;
        containerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A pass with the same width and height as last time is ignored, so the layout is
                // updated only for a new size.
                if (layout == null || (right - left == laidOutWidth && bottom - top == laidOutHeight)) {
                    return;
                }
                laidOutWidth = right - left;
                laidOutHeight = bottom - top;
                // Spacing uses the button's larger side, so a 60 by 48 button reserves 60 pixels.
                layout.setSpacing(Math.max(buttonView.getWidth(), buttonView.getHeight()), gap);
                layout.update(new Size(laidOutWidth, laidOutHeight), Size.ZERO);
                launcherConfig = layout;
            }
        });
        // The current icon is applied now, and the icon-update subscription from install
        // re-applies it on each later update.
        CustomizationManager.getInstance().requestUpdate(UiUtils.getDensity(host));
        applyIcon();
        // The coach mark is built now but handed to a posted DeferredAddViewRunnable, so nothing
        // is done with it until attach has returned; detach cancels it.
        if (CoachMarkStore.shouldShowCoachMark(1)) {
            coachmarkContainer = new FrameLayout(host);
            TextView hint = new TextView(host);
            hint.setText(R.string.launcher_coachmark_hint);
            hint.setOnClickListener(new CoachmarkClickListener(this, hint));
            // The hint sits in the bottom end corner, and its click listener gets both the
            // controller and the hint.
            coachmarkContainer.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            pendingCoachmark = new DeferredAddViewRunnable(this);
            handler.post(pendingCoachmark);
        }
        buttonManager.onActivityChanged(host);
    }

    private void detach() {
        // Removing the pending runnable keeps the coach mark from being handled for a host that
        // has gone.
        if (pendingCoachmark != null) {
            handler.removeCallbacks(pendingCoachmark);
        }
        // The hierarchy listener is cleared before the removal; otherwise this removal would look
        // like the host dropping the container, and attach would run again.
        if (containerView != null && containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).setOnHierarchyChangeListener(null);
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        // Clearing every field leaves posted re-attach runnables and refreshButtonVisibility with
        // nothing to act on.
        activity = null;
        containerView = null;
        coachmarkContainer = null;
        pendingCoachmark = null;
        launcherConfig = null;
        buttonView = null;
        layout = null;
    }

    private void applyIcon() {
        // Runs only while attached and with customization enabled; a null icon leaves the current
        // drawable in place.
        if (buttonView != null && activity != null && CustomizationManager.getInstance().isEnabled()) {
            Drawable icon = CustomizationManager.getInstance().getIcon(UiUtils.getDensity(activity), IconCache.IconState.IDLE);
            if (icon != null) {
                buttonView.setButtonDrawable(icon);
            }
        }
    }

    /** Starts the system drag of the button once the finger moves past the touch slop. */
    private class DragStarter implements View.OnTouchListener {
        /**
         * Raw, screen-based coordinates of the down event, so the distance does not depend on
         * where the button sits.
         */
        private float downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && buttonView != null
                    && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                // Example: with a slop of 16 px, a move of (10, 13) lies about 16.4 px from the
                // down point and starts the drag.
                ClipData data = new ClipData(new ClipDescription("launcher", new String[]{LAUNCHER_MIME}), new ClipData.Item(""));
                // No flags are passed, so the drag stays within this app's windows.
                return buttonView.startDragAndDrop(data, new View.DragShadowBuilder(buttonView), null, 0);
            }
            // Returning false lets the button's own touch handling, and so its click, see every
            // other event.
            return false;
        }
    }

    @Override
    public void onActivityResumed(Activity host) {
        // Attaches when the filter does not match the resumed activity.
        if (!filter.matches(host)) {
            attach(host);
        }
    }

    @Override
    public void onActivityPaused(Activity host) {
        // Only the attached host's pause detaches; a pause of any other activity leaves the
        // current attachment alone.
        if (host == activity) {
            detach();
        }
    }

    @Override
    public void onActivityCreated(Activity host, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity host) {
    }

    @Override
    public void onActivityStopped(Activity host) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity host, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity host) {
    }
}
