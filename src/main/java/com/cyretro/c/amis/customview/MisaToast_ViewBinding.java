/*
 * Finds the message text view in the given root view when constructed and stores it in the toast's
 * field; unbind clears that field again.
 */
package com.cyretro.c.amis.customview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

/**
 * Binds the toast's message view, as ButterKnife's compiler would.
 */
public class MisaToast_ViewBinding implements Unbinder {
  private MisaToast target;

  @UiThread
  public MisaToast_ViewBinding(MisaToast target, View source) {
    this.target = target;

    // Throws if source has no view with id tvMessage or if that view is not a TextView; the
    // description string names the field in the error.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MisaToast target = this.target;
    // A second unbind fails here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
  }
}
