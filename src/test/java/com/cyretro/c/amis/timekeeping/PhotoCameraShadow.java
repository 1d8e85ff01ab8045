package com.cyretro.c.amis.timekeeping;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.TextureView;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The back camera's preview under Robolectric: each photo taken from it is the picture FaceCameraShadow draws, under a band of its own colour. */
@Implements(TextureView.class)
public class PhotoCameraShadow extends FaceCameraShadow {
    private static int taken;

    @Implementation
    protected Bitmap getBitmap() {
        Bitmap photo = getBitmap(240, 320).copy(Bitmap.Config.ARGB_8888, true);
        int[] band = new int[240 * 40];
        Arrays.fill(band, Color.rgb(++taken * 37 % 256, 120, 200));
        photo.setPixels(band, 0, 240, 0, 0, 240, 40);
        return photo;
    }
}
