// Stand-in for PushDownAnim: views shrink while pressed and spring back on release, then handle the click.
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PushDownAnim {
    /** setScale's mode: the value is a scale factor. */
    public static final int MODE_SCALE = 0;
    /** setScale's mode: the value is how many dp the view shrinks by. */
    public static final int MODE_STATIC_DP = 1;
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View[] views;
    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50, durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR, interpolatorRelease = DEFAULT_INTERPOLATOR;

    private PushDownAnim(View[] views) {
        this.views = views;
        for (View v : views) {
            v.setOnTouchListener((view, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) animate(view, pressedScale(view), durationPush, interpolatorPush);
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) animate(view, 1f, durationRelease, interpolatorRelease);
                return false;
            });
        }
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    private float pressedScale(View v) {
        if (mode == MODE_SCALE) return scale;
        float shrink = scale * v.getResources().getDisplayMetrics().density;
        return v.getWidth() == 0 ? 1f : Math.max(0f, (v.getWidth() - shrink) / v.getWidth());
    }

    private static void animate(View v, float to, long duration, TimeInterpolator interpolator) {
        v.animate().scaleX(to).scaleY(to).setDuration(duration).setInterpolator(interpolator).start();
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) { durationPush = duration; return this; }

    public PushDownAnim setDurationRelease(long duration) { durationRelease = duration; return this; }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) { interpolatorPush = interpolator; return this; }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) { interpolatorRelease = interpolator; return this; }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View v : views) v.setOnClickListener(listener);
        return this;
    }
}
