package com.cyretro.c.amis.timekeeping;

import android.graphics.Bitmap;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The back camera's preview under Robolectric: a photo taken from it is the picture FaceCameraShadow draws. */
@Implements(TextureView.class)
public class PhotoCameraShadow extends FaceCameraShadow {
    @Implementation
    protected Bitmap getBitmap() {
        return getBitmap(240, 320);
    }
}
