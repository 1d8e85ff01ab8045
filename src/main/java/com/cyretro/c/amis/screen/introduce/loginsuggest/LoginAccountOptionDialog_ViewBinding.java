/*
 * Binds the login account dialog's rvAccount RecyclerView from an inflated view and clears it
 * again on unbind. The constructor must run first, and unbind may run only once, because a second
 * call throws.
 */
package com.cyretro.c.amis.screen.introduce.loginsuggest;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;

public final class LoginAccountOptionDialog_ViewBinding implements Unbinder {
  private LoginAccountOptionDialog target;

  @UiThread
  public LoginAccountOptionDialog_ViewBinding(LoginAccountOptionDialog target, View source) {
    this.target = target;

    // Fails with an exception if the source view has no rvAccount or it is not a RecyclerView.
    target.rvAccount = Utils.findRequiredViewAsType(source, R.id.rvAccount, "field 'rvAccount'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LoginAccountOptionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAccount = null;
  }
}
