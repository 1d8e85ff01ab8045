// Stand-in for aigestudio WheelPicker: a vertical wheel of items that is dragged to pick one and reports the pick.
package com.aigestudio.wheelpicker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;
    private static final int VISIBLE_ITEMS = 7;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int currentPosition;
    private float scrollY;
    private float lastY;
    private VelocityTracker velocity;
    private ValueAnimator animator;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Only the View attributes are used; the library also reads its own wheel attributes, such as
     * visible item count and item text size, so setting those in XML changes nothing here, where
     * seven rows of 18sp text are fixed.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public List<?> getData() { return data; }

    public void setData(List<?> data) {
        // A null list becomes an empty one in this stub, unlike the library, which throws
        // NullPointerException.
        this.data = data == null ? new ArrayList<>() : data;
        setSelectedItemPosition(Math.min(currentPosition, Math.max(0, this.data.size() - 1)));
        requestLayout();
    }

    public int getSelectedItemPosition() { return currentPosition; }

    /** Moves the wheel to the position at once; only the user's own scrolling reports a selection. */
    public void setSelectedItemPosition(int position) {
        if (animator != null) animator.cancel();
        currentPosition = Math.max(0, Math.min(position, data.size() - 1));
        scrollY = currentPosition * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() { return currentPosition; }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) { itemSelectedListener = listener; }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) { wheelChangeListener = listener; }

    private float itemHeight() { return paint.getTextSize() * 2f; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = paint.measureText("0000");
        for (Object item : data) widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + (int) paint.getTextSize();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), centerY = getHeight() / 2f, centerX = getWidth() / 2f;
        paint.setColor(Color.rgb(230, 230, 230));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        int first = (int) Math.floor((scrollY - centerY) / h), last = (int) Math.ceil((scrollY + centerY) / h);
        for (int i = Math.max(0, first); i <= Math.min(last, data.size() - 1); i++) {
            float y = centerY + i * h - scrollY;
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            boolean selected = Math.abs(y - centerY) < h / 2;
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            paint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y + paint.getTextSize() / 3, paint);
        }
        paint.setAlpha(255);
    }

    private void stateChanged(int state) {
        if (wheelChangeListener != null) wheelChangeListener.onWheelScrollStateChanged(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                disallowParentIntercept();
                lastY = event.getY();
                stateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                float max = (data.size() - 1) * itemHeight();
                scrollY = Math.max(-itemHeight(), Math.min(max + itemHeight(), scrollY + lastY - event.getY()));
                lastY = event.getY();
                if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled((int) scrollY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float fling = -velocity.getYVelocity() * 0.2f;
                velocity.recycle();
                velocity = null;
                int target = Math.round((scrollY + fling) / itemHeight());
                settle(Math.max(0, Math.min(target, data.size() - 1)));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Scrolls to the target item, then reports it when it differs from the last pick. */
    private void settle(int target) {
        stateChanged(SCROLL_STATE_SCROLLING);
        animator = ValueAnimator.ofFloat(scrollY, target * itemHeight());
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            scrollY = (float) a.getAnimatedValue();
            if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled((int) scrollY);
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) { cancelled = true; }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) return;
                stateChanged(SCROLL_STATE_IDLE);
                if (target == currentPosition) return;
                currentPosition = target;
                if (itemSelectedListener != null) itemSelectedListener.onItemSelected(WheelPicker.this, data.get(target), target);
                if (wheelChangeListener != null) wheelChangeListener.onWheelSelected(target);
            }
        });
        animator.start();
    }

    private void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }
}
