/*
 * Wires the update dialog's four annotated text fields to views found by id in the layout, and
 * clears them again when unbind runs.
 */
package com.cyretro.c.amis.customview.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

public class DialogUpdateNewVersion_ViewBinding implements Unbinder {
  private DialogUpdateNewVersion target;

  @UiThread
  public DialogUpdateNewVersion_ViewBinding(DialogUpdateNewVersion target, View source) {
    this.target = target;

    target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tvNewVersion, "field 'tvNewVersion'", TextView.class);
    target.tvWhatNews = Utils.findRequiredViewAsType(source, R.id.tvWhatNews, "field 'tvWhatNews'", TextView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogUpdateNewVersion target = this.target;
    // Unbinding twice throws; the target is dropped first, so the binding no longer holds the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNewVersion = null;
    target.tvWhatNews = null;
    target.tvSkip = null;
    target.tvUpdate = null;
  }
}
