// Stand-in for AVLoadingIndicatorView: three pulsing dots that show while something loads.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the attributes only to View. The library also reads its indicator name and colour
        // from them, while this stub always draws gray dots.
        paint.setColor(Color.GRAY);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    /** Fades the indicator in. */
    public void smoothToShow() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f, radius = Math.min(step, getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float phase = ((t + i * 150) % 750) / 750f;
            float s = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * phase));
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, radius * s, paint);
        }
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
