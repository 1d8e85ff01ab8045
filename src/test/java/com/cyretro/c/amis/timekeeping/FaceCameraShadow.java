package com.cyretro.c.amis.timekeeping;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.TextureView;

import com.google.android.gms.vision.face.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

/**
 * The front camera's preview under Robolectric, which draws no TextureView: each frame the app
 * reads from its preview is a picture of a face (a light oval on a dark background).
 */
@Implements(TextureView.class)
public class FaceCameraShadow extends ShadowTextureView {
    @Implementation
    protected Bitmap getBitmap(int width, int height) {
        int w = 240, h = 320;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                double dx = (x - 120) / 70.0, dy = (y - 160) / 100.0;
                pixels[y * w + x] = dx * dx + dy * dy <= 1 ? Color.rgb(230, 190, 160) : Color.rgb(40, 40, 60);
            }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A device with Play services' face module: the vision detector is operational. */
    @Implements(FaceDetector.class)
    public static class PlayServicesFace {
        @Implementation
        public boolean isOperational() {
            return true;
        }
    }
}
