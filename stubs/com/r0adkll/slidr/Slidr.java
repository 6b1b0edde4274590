/*
 * Stand-in for the Slidr library: wraps the activity's content so that a drag from the left edge
 * past the config's distance or velocity threshold finishes the activity.
 */
package com.r0adkll.slidr;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;

public class Slidr {

    /**
     * Returns nothing and draws no scrim, unlike Slidr, which returns an interface that can lock
     * and unlock the slide.
     */
    public static void attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        SlideLayout layout = new SlideLayout(activity, activity, config);
        layout.addView(content);
        decor.addView(layout, 0);
    }

    private static class SlideLayout extends FrameLayout {
        private final Activity activity;
        private final SlidrConfig config;
        private final int touchSlop;
        private VelocityTracker velocityTracker;
        private float downX;
        private boolean fromEdge;

        SlideLayout(Context context, Activity activity, SlidrConfig config) {
            super(context);
            this.activity = activity;
            this.config = config;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                // The stub treats sensitivity as the share of the width, from the left, where a
                // drag may begin; Slidr instead passes it to its drag helper to scale the touch
                // slop.
                fromEdge = downX <= getWidth() * config.getSensitivity();
                velocityTracker = VelocityTracker.obtain();
            }
            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
            }
            return fromEdge && event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && event.getX() - downX > touchSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!fromEdge) {
                return false;
            }
            if (velocityTracker != null) {
                velocityTracker.addMovement(event);
            }
            float dx = Math.max(0, event.getX() - downX);
            View content = getChildAt(0);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.computeCurrentVelocity(1);
                    boolean pastDistance = dx >= getWidth() * config.getDistanceThreshold();
                    boolean pastVelocity = velocityTracker.getXVelocity() >= config.getVelocityThreshold();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    fromEdge = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && (pastDistance || pastVelocity)) {
                        // Finishes at once, where Slidr first lets the content settle off screen.
                        activity.finish();
                    } else {
                        // Snaps back with no animation, unlike Slidr's settle.
                        content.setTranslationX(0);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
