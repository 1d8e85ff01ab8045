/*
 * Binds the popup's tvValue from a source view and clears it again on unbind.
 */
package com.cyretro.c.amis.screen.chat.customview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

public class SingleRightPopupWindow_ViewBinding implements Unbinder {
  private SingleRightPopupWindow target;

  @UiThread
  public SingleRightPopupWindow_ViewBinding(SingleRightPopupWindow target, View source) {
    this.target = target;

    // Throws if the source has no tvValue view of type TextView.
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleRightPopupWindow target = this.target;
    // A second unbind call throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvValue = null;
  }
}
