/*
 * Wires the dialog's annotated view fields to views found by id in the inflated layout, and clears
 * them again. The constructor fills each field, and unbind nulls each one and can run once.
 */
package com.cyretro.c.amis.customview.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.cyretro.c.amis.R;

public class DialogChooseDateMisaDashboard_ViewBinding implements Unbinder {
  private DialogChooseDateMisaDashboard target;

  /**
   * Each lookup fails with an exception naming the field if the id is not in the layout or the
   * view has another type, so the layout must contain all seven ids.
   */
  @UiThread
  public DialogChooseDateMisaDashboard_ViewBinding(DialogChooseDateMisaDashboard target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lnFromTo = Utils.findRequiredViewAsType(source, R.id.lnFromTo, "field 'lnFromTo'", LinearLayout.class);
    target.wheelMonth = Utils.findRequiredViewAsType(source, R.id.wheel_month, "field 'wheelMonth'", WheelMonthPicker.class);
    target.wheelYear = Utils.findRequiredViewAsType(source, R.id.wheel_year, "field 'wheelYear'", WheelYearPicker.class);
    target.wheelOnlyYear = Utils.findRequiredViewAsType(source, R.id.wheel_only_year, "field 'wheelOnlyYear'", WheelYearPicker.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tvAccept, "field 'tvAccept'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChooseDateMisaDashboard target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are cleared, so
    // this object no longer holds the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.lnFromTo = null;
    target.wheelMonth = null;
    target.wheelYear = null;
    target.wheelOnlyYear = null;
    target.tvCancel = null;
    target.tvAccept = null;
  }
}
