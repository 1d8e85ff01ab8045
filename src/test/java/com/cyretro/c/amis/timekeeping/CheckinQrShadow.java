/*
 * Keeps the QR scanner away from a camera. Preview resume and pause do nothing, and a single
 * decode answers with the code in the static field shown, which a test sets before opening the
 * screen.
 */
package com.cyretro.c.amis.timekeeping;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CameraPreview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The QR scanner's camera under Robolectric, which has no camera frames: the camera shows a code
 * reading SHOWN, and a decode asked for reads it.
 */
@Implements(CameraPreview.class)
public class CheckinQrShadow extends ShadowViewGroup {
    /**
     * Shared by every view shadowed here. Nothing in this class resets it, so a value set by one
     * test stays until another test sets it.
     */
    static String shown;

    @Implementation
    public void resume() {
    }

    @Implementation
    public void pause() {
    }

    /**
     * Shadows BarcodeView, a subclass of CameraPreview, and inherits the no-op resume. The scanner
     * view therefore gets both the idle camera and the scripted decode.
     */
    @Implements(BarcodeView.class)
    public static class Decoder extends CheckinQrShadow {
        @Implementation
        public void decodeSingle(BarcodeCallback callback) {
            String code = shown;
            // The code is read at call time. Null means no callback at all, so the scan never
            // finishes. The result goes through the main looper and arrives after decodeSingle
            // returns.
            if (code != null) new Handler(Looper.getMainLooper()).post(() ->
                    callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null)));
        }

        @Implementation
        public void stopDecoding() {
        }

        @Override
        @Implementation
        public void pause() {
        }
    }
}
