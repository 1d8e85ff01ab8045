/*
 * A ViewPager that sets its height from one chosen page and slows page-change animations. Each
 * constructor swaps the pager's private scroller, through reflection, for MyScroller. Callers pass
 * the page to fit to measureCurrentView, which stores it and requests layout. onMeasure then sizes
 * the pager to that page's natural height.
 */
package com.cyretro.c.amis.customview.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class WrapContentViewPager extends ViewPager {

    private View mCurrentView;


    public WrapContentViewPager(Context context) {
        super(context);
        setMyScroller();
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMyScroller();
    }

    /**
     * Replaces the ViewPager's scroller to change the scroll animation time
     */
    private void setMyScroller() {
        try {
            // The scroller is found by its private field name. Any failure is swallowed, and the
            // default scroller and its timing stay in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            MyScroller scroller = new
                    MyScroller(getContext());
            mScroller.set(this, scroller);
        } catch (Exception ignored) {
        }
    }

    public void measureCurrentView(View v) {
        // The stored view is read by onMeasure on every later pass until it is replaced. It is
        // never cleared.
        mCurrentView = v;
        requestLayout();
    }

    public int measureFragment(View view) {
        if (view == null)
            return 0;

        // A spec of 0 is UNSPECIFIED with size 0, so the view reports its natural size in both
        // directions. A null view gives 0.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default measuring when no current view is set
        if (mCurrentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // An unbounded height lets the page report its full content height instead of the pager's
        // current height.
        mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mCurrentView.getMeasuredHeight();
        if (height <= 0) {
            height = 0;
        }
        // Set calculate height to make view wrap_content
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Scroller with a fixed scroll duration
     */

    public static class MyScroller extends Scroller {

        public MyScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration the caller passes is ignored, so every page scroll takes 350 ms.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
