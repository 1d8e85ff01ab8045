/*
 * Assigns ChooseMemberFragment's eight @BindView fields from a root view and later clears them.
 */
package com.cyretro.c.amis.screen.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

/**
 * Holds the fragment until unbind; a null target marks the bindings as already released.
 */
public class ChooseMemberFragment_ViewBinding implements Unbinder {
  private ChooseMemberFragment target;

  /**
   * Each lookup is required, so a layout missing any of these IDs or holding the wrong view type
   * fails here.
   */
  @UiThread
  public ChooseMemberFragment_ViewBinding(ChooseMemberFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", AppCompatTextView.class);
    target.rvEmployee = Utils.findRequiredViewAsType(source, R.id.rvEmployee, "field 'rvEmployee'", RecyclerView.class);
    target.lnNoResult = Utils.findRequiredViewAsType(source, R.id.lnNoResult, "field 'lnNoResult'", LinearLayout.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    target.fscProgressBar = Utils.findRequiredViewAsType(source, R.id.fscProgressBar, "field 'fscProgressBar'", ProgressBar.class);
    target.rvEmployeeRelate = Utils.findRequiredViewAsType(source, R.id.rvEmployeeRelate, "field 'rvEmployeeRelate'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMemberFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so the binding keeps no reference to the
    // fragment.
    this.target = null;

    target.tvTitle = null;
    target.tvDone = null;
    target.rvEmployee = null;
    target.lnNoResult = null;
    target.edSearch = null;
    target.ivBack = null;
    target.fscProgressBar = null;
    target.rvEmployeeRelate = null;
  }
}
