/*
 * AppBarLayout behavior that corrects the direction of nested flings using the direction of the
 * last pre-scroll. onNestedPreScroll records in isPositive whether the latest dy was positive.
 * onNestedFling flips velocityY whenever its sign disagrees with that record. For an upward fling
 * from a RecyclerView, it then sets the consumed flag from the first visible item's adapter
 * position before handing everything to the base behavior.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {
  private static final int TOP_CHILD_FLING_THRESHOLD = 3;
  private boolean isPositive;

  public FlingBehavior() {
  }

  public FlingBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
      @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY,
      boolean consumed) {
    // For example, if the last dy was 12 (isPositive true) and velocityY is -800, the velocity
    // becomes 800; a zero velocity is never flipped.
    if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
      velocityY = velocityY * -1f;
    }
    if (target instanceof RecyclerView && velocityY < 0) {
      final RecyclerView recyclerView = (RecyclerView) target;
      final View firstChild = recyclerView.getChildAt(0);
      final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
      // With a first visible item at position 4 or later the fling is passed on as consumed, while
      // positions 0 to 3 pass it on as not consumed.
      consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
    }
    return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY,
        consumed);
  }


  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    // A dy of 0 records false, the same as scrolling in the negative direction.
    isPositive = dy > 0 ? true : false;
  }

}
