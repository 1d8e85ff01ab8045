// Stand-in for daimajia's SwipeLayout: dragging the top (last) child sideways reveals the child beneath it at the right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    /**
     * Only the plain FrameLayout attributes are used; the library also reads its own attributes
     * such as the drag edge and show mode, so setting those in XML changes nothing here, where the
     * surface can only slide left.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View surface() { return getChildCount() < 2 ? null : getChildAt(getChildCount() - 1); }

    private float openWidth() { return getChildCount() < 2 ? 0 : getChildAt(0).getWidth(); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View surface = surface();
        if (surface == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    disallowParentIntercept();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = surface();
        if (surface == null) return super.onTouchEvent(event);
        float offset = Math.max(-openWidth(), Math.min(0, startTranslation + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                surface.setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                surface.animate().translationX(offset < -openWidth() / 2 ? -openWidth() : 0).setDuration(150).start();
                return true;
            default:
                return true;
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }
}
