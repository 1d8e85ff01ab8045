/*
 * Connects ChooseMemberActivity's frameTransfarence field to its view. The single-argument
 * constructor searches the activity's decor view. unbind clears the field, and it works only once
 * per binding.
 */
package com.cyretro.c.amis.screen.chat;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

public class ChooseMemberActivity_ViewBinding implements Unbinder {
  private ChooseMemberActivity target;

  @UiThread
  public ChooseMemberActivity_ViewBinding(ChooseMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseMemberActivity_ViewBinding(ChooseMemberActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or is not a FrameLayout.
    target.frameTransfarence = Utils.findRequiredViewAsType(source, R.id.frameTransfarence, "field 'frameTransfarence'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseMemberActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameTransfarence = null;
  }
}
