// Stand-in for ML Kit's FaceDetector (a detector model, not rebuilt): it reports one face when the image shows something, none for a blank frame.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /** One face covering the image when its brightness varies, as a camera picture of someone does; a flat frame has none. */
    public Task<List<Face>> process(InputImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("detector is closed"));
        List<Face> faces = new ArrayList<>();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int min = 255, max = 0;
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) {
                    int c = bitmap.getPixel(bitmap.getWidth() * (2 * i + 1) / 32, bitmap.getHeight() * (2 * j + 1) / 32);
                    int luminance = (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c)) / 10;
                    min = Math.min(min, luminance);
                    max = Math.max(max, luminance);
                }
            }
            if (max - min > 32) faces.add(new Face(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())));
        }
        return Tasks.forResult(faces);
    }

    @Override
    public void close() {
        closed = true;
    }
}
