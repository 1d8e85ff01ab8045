/*
 * Connects a ChooseImageDialogFragment to its views. The constructor writes the two list fields
 * and wires the camera icon's click to onClickCamera, and unbind undoes each of these, clearing
 * the fields and the listener. The binding holds the target and the camera view only until unbind,
 * which may run just once.
 */
package com.cyretro.c.amis.customview.dialogs.chooseimages;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerView;

/**
 * Binds the image and album lists and the camera button, as ButterKnife's compiler would.
 */
public class ChooseImageDialogFragment_ViewBinding implements Unbinder {
  private ChooseImageDialogFragment target;

  private View viewCamera;

  @UiThread
  public ChooseImageDialogFragment_ViewBinding(final ChooseImageDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or of another type, and names the field
    // in its message.
    target.rvMultiImage = Utils.findRequiredViewAsType(source, R.id.rvImage, "field 'rvMultiImage'", ExtRecyclerView.class);
    target.rvAlbum = Utils.findRequiredViewAsType(source, R.id.rvAlbum, "field 'rvAlbum'", ExtRecyclerView.class);
    viewCamera = Utils.findRequiredView(source, R.id.ivCamera, "method 'onClickCamera'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls onClickCamera once.
    viewCamera.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseImageDialogFragment target = this.target;
    // target is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMultiImage = null;
    target.rvAlbum = null;

    // Detaching the listener stops the camera view from holding the fragment through the anonymous
    // listener.
    viewCamera.setOnClickListener(null);
    viewCamera = null;
  }
}
