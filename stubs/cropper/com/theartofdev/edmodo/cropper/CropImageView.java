// Stand-in for Android-Image-Cropper's CropImageView: shows a bitmap with a movable, resizable crop frame and saves the framed part to a Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImageView extends View {
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * This result carries only the Uri and the error, while the library's result also gives the
     * original image, the crop rectangle, the rotation and the sample size.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public boolean isSuccessful() { return error == null; }

        public Uri getUri() { return uri; }

        public Exception getError() { return error; }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The frame in bitmap pixels. */
    private final RectF crop = new RectF();
    private final Matrix toView = new Matrix();
    private OnCropImageCompleteListener listener;
    private float lastX, lastY;
    private int dragCorner = -1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the bitmap with the frame over its middle four fifths. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) crop.set(bitmap.getWidth() * 0.1f, bitmap.getHeight() * 0.1f, bitmap.getWidth() * 0.9f, bitmap.getHeight() * 0.9f);
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) { this.listener = listener; }

    /**
     * Writes the framed part to the Uri (PNG for a .png path, else JPEG) before returning, so the file
     * is complete for whoever reads it next; the listener hears of it afterwards on the main thread.
     */
    public void saveCroppedImageAsync(Uri uri) {
        // The crop and the file write run on the calling thread before this returns, unlike the
        // library, which does this work in a background task; only the listener call is posted to
        // the main thread.
        CropResult result;
        try {
            Rect r = new Rect();
            crop.round(r);
            Bitmap part = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
            // The library's one-argument save always writes JPEG at quality 90 whatever the path;
            // here a path ending in .png is written as PNG instead.
            boolean png = uri.getPath() != null && uri.getPath().toLowerCase().endsWith(".png");
            try (OutputStream out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                    : getContext().getContentResolver().openOutputStream(uri)) {
                part.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            result = new CropResult(uri, null);
        } catch (Exception e) {
            result = new CropResult(uri, e);
        }
        CropResult done = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onCropImageComplete(this, done);
        });
    }

    private RectF frameOnView() {
        RectF r = new RectF();
        toView.mapRect(r, crop);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, toView, paint);
        RectF f = frameOnView();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(140, 0, 0, 0));
        canvas.drawRect(0, 0, getWidth(), f.top, paint);
        canvas.drawRect(0, f.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, getWidth(), f.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(f, paint);
    }

    /** Dragging a corner resizes the frame, dragging elsewhere moves it; it stays inside the bitmap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = frameOnView();
                float[] cx = {f.left, f.right, f.left, f.right}, cy = {f.top, f.top, f.bottom, f.bottom};
                float touch = 24 * getResources().getDisplayMetrics().density;
                dragCorner = -1;
                for (int i = 0; i < 4; i++) if (Math.hypot(x - cx[i], y - cy[i]) < touch) dragCorner = i;
                lastX = x;
                lastY = y;
                disallowParentIntercept();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = toView.mapRadius(1f);
                float dx = (x - lastX) / scale, dy = (y - lastY) / scale, w = bitmap.getWidth(), h = bitmap.getHeight(), min = 16;
                if (dragCorner < 0) {
                    dx = Math.max(-crop.left, Math.min(dx, w - crop.right));
                    dy = Math.max(-crop.top, Math.min(dy, h - crop.bottom));
                    crop.offset(dx, dy);
                } else {
                    if (dragCorner % 2 == 0) crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
                    else crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + min));
                    if (dragCorner < 2) crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
                    else crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + min));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }
}
