/*
 * Butter Knife binder that finds four views of OutgoingCallActivity by id, stores them in its
 * fields and clears them on unbind. The one-argument constructor binds against the window's decor
 * view; the two-argument one binds against any given view.
 */
package com.cyretro.c.amis.screen.chat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

/**
 * Binds OutgoingCallActivity's annotated view fields to the views of its window.
 */
public class OutgoingCallActivity_ViewBinding implements Unbinder {
  private OutgoingCallActivity target;

  @UiThread
  public OutgoingCallActivity_ViewBinding(OutgoingCallActivity target) {
    // Uses the whole window as the source, so setContentView must already have run, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OutgoingCallActivity_ViewBinding(OutgoingCallActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, and the message
    // names the field.
    target.lnCallNormal = Utils.findRequiredViewAsType(source, R.id.lnCallNormal, "field 'lnCallNormal'", LinearLayout.class);
    target.lnCallVideo = Utils.findRequiredViewAsType(source, R.id.lnCallVideo, "field 'lnCallVideo'", LinearLayout.class);
    target.frmEndVideoCall = Utils.findRequiredViewAsType(source, R.id.frmEndVideoCall, "field 'frmEndVideoCall'", FrameLayout.class);
    target.btnMuteVideoCall = Utils.findRequiredViewAsType(source, R.id.btnMuteVideoCall, "field 'btnMuteVideoCall'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutgoingCallActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to the views.
    target.lnCallNormal = null;
    target.lnCallVideo = null;
    target.frmEndVideoCall = null;
    target.btnMuteVideoCall = null;
  }
}
