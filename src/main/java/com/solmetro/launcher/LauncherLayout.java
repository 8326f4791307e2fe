/*
 * Places a floating launcher element inside a container and stores its position as fractions of
 * the inner container size, so it keeps its relative place when sizes change. Position, outer size
 * and offset are persisted through ConfigStore. update takes a new outer size and offset, shrinks
 * them by the spacing, reloads the saved fraction and places the element. refresh re-places the
 * element at a given point. Each placement clamps the point, recomputes the fraction, saves, and
 * notifies the listener of the gap-shifted point and whether a position is set.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.geometry.Point2;
import com.solmetro.launcher.geometry.PointF;
import com.solmetro.launcher.geometry.Size;

public class LauncherLayout {
    /**
     * Used by Builder when no listener is set, so relayout can always call the listener without a
     * null check.
     */
    public static final StateListener NO_OP_LISTENER = new StateListener() {
        @Override
        public void onStateChanged(Point2 point, boolean isVisible) {

        }
    };

    public static final PointF UNSET_POSITION = new PointF(-1.0f, -1.0f);
    private final StateListener listener;
    private int gap;
    private PointF position;
    private Size containerSize;
    private Size containerOffset;
    private Size container;
    private int bottomMargin;
    private int offset;


    /**
     * The container size and offset are loaded from ConfigStore, but containerSize stays null and
     * contentBounds unset until update runs.
     */
    LauncherLayout(PointF position, int offset, int gap, int bottomMargin, StateListener listener, LauncherPlaceholder __) {
        this.position = position;
        this.container = ConfigStore.getLauncherContainerSize();
        this.containerOffset = ConfigStore.getLauncherContainerOffset();
        this.gap = gap;
        this.listener = listener;
        this.bottomMargin = bottomMargin;
        this.offset = offset;
    }

    // Clamps the point into the container and stores its position as fractions of the container size.
    private void relayout(Point2 point) {
        // Example: offset 10×20 and inner size 200×100 give x in 10..210 and y in 20..120. The
        // point (110, 70) is stored as the fraction (0.5, 0.5).
        int minLeft = containerOffset.getWidth(),
                minTop = containerOffset.getHeight(),
                maxRight = minLeft + containerSize.getWidth(),
                maxBottom = minTop + containerSize.getHeight();

        Point2 localPoint = point.clamp(minLeft, minTop, maxRight, maxBottom);
        position = new PointF(
                (float) (localPoint.getX() - minLeft) / (float) containerSize.getWidth(),
                (float) (localPoint.getY() - minTop) / (float) containerSize.getHeight()
        );

        // The point reported to the listener is the clamped point moved by gap on both axes.
        contentBounds = localPoint.offset(gap, gap);

        ConfigStore.saveLauncherPosition(position);
        // The outer container size is saved here, not the inner containerSize.
        ConfigStore.saveLauncherContainerSize(container);
        ConfigStore.saveLauncherContainerOffset(containerOffset);
        listener.onStateChanged(contentBounds, hasPosition());
    }

    /**
     * Nothing is re-laid out here. The new offset takes effect at the next update, and the new gap
     * at the next relayout.
     */
    public void setSpacing(int offset, int gap) {
        this.gap = gap;
        this.offset = offset;
    }

    private Point2 contentBounds;

    /**
     * With the builder's default UNSET_POSITION, this does nothing until update has stored a
     * position, and update also sets containerSize.
     */
    public void refresh(Point2 point) {
        if (!hasPosition()) {
            return;
        }

        relayout(point);
    }

    public void update(Size size, Size offset) {
        // Example: outer 500×400 with gap 8 and offset 4 gives adjust -20 and an inner size of
        // 480×380.
        int adjust = -(gap * 2 + this.offset);
        Size innerSize = size.add(adjust, adjust);
        if (!innerSize.isValid()) {
            // An invalid inner size zeroes both sizes and unsets the position without saving
            // anything. The listener gets the previous contentBounds, null before any relayout,
            // and false.
            container = containerSize = Size.ZERO;
            position = UNSET_POSITION;
            listener.onStateChanged(contentBounds, hasPosition());
            return;
        }

        containerSize = innerSize;
        containerOffset = offset;
        container = size;
        position = ConfigStore.getLauncherPosition();

        Point2 topLeft;
        if (position.equals(UNSET_POSITION)) {
            // With no saved position, the element starts at the outer width and at the outer
            // height minus bottomMargin, for example (500, 280) for 500×400. relayout then clamps
            // that point into the inner bounds.
            topLeft = new Point2(container.getWidth(), container.getHeight() - bottomMargin);
        } else {
            // The saved fraction is turned back into pixels as offset plus round(fraction × inner
            // size). Example: 0.5 of 480 with offset 10 gives 250.
            topLeft = new Point2(
                    containerOffset.getWidth() + Math.round(position.getX() * containerSize.getWidth()),
                    containerOffset.getHeight() + Math.round(position.getY() * containerSize.getHeight())
            );
        }

        relayout(topLeft);
    }

    public boolean hasPosition() {
        return !position.equals(UNSET_POSITION);
    }

    /**
     * Sum of the stored offset and the outer container size.
     */
    public Size getOrigin() {
        return new Size(
                containerOffset.getWidth() + container.getWidth(),
                containerOffset.getHeight() + container.getHeight()
        );
    }

    public interface StateListener {
        void onStateChanged(Point2 point, boolean isVisible);
    }

    /**
     * Only gap, offset and listener can be set. bottomMargin always starts at 120 and the position
     * at UNSET_POSITION.
     */
    public static final class Builder {
        private StateListener stateListener;
        private int gap;
        private int offset;
        private int bottomMargin;
        private PointF position;

        Builder(LauncherPlaceholder __) {
            bottomMargin = 120;
            stateListener = NO_OP_LISTENER;
            position = UNSET_POSITION;
        }

        public Builder setGap(int gap) {
            this.gap = gap;
            return this;
        }

        public Builder setListener(StateListener listener) {
            this.stateListener = listener;
            return this;
        }

        public LauncherLayout build() {
            return new LauncherLayout(
                    position,
                    offset,
                    gap,
                    bottomMargin,
                    stateListener,
                    null
            );
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }
    }
}
