/*
 * Requests screen-capture permission from the user and turns the returned grant intent into a
 * local screen-sharing MilatroVideoTrack. Both constructors prepare the same track: local, screen
 * type, with the camera video and audio flags off. They also size it from the current window.
 * startCapture then opens the system permission screen, through either an AndroidX result launcher
 * or startActivityForResult. The returned intent must reach createCapture, which attaches the
 * WebRTC screen capturer to the track and hands the track to the listener that startCapture
 * stored.
 */
package com.milatro.video;

import app.call.screen.ProjectionResultHandler;
import app.call.screen.ScreenProjectionCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.milatro.messaging.listeners.CallbackListener;

import org.webrtc.ScreenCapturerAndroid;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class MilatroScreenCapture {

    public Activity activity;
    /**
     * Computed once in the constructor from the window size at that moment.
     */
    public VideoDimensions videoDimensions;

    /**
     * Stored by startCapture and read by createCapture; a later startCapture call replaces it.
     */
    public CallbackListener<MilatroVideoTrack> listener;
    public MediaProjectionManager manager;
    /**
     * Only the AppCompatActivity constructor assigns this, so the one-argument startCapture needs
     * an instance built that way.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher;

    public MilatroVideoTrack captureTrack;

    /**
     * Wraps the permission result intent in a ScreenCapturerAndroid whose projection callback goes
     * to a ScreenProjectionCallback for this object. WebRtcFactory then attaches it to
     * captureTrack at videoDimensions. The listener is told only after attaching returns, and it
     * is skipped when startCapture was never called.
     */
    public void createCapture(Intent resultData) {
        captureTrack.createCapture(activity, videoDimensions, new ScreenCapturerAndroid(resultData, new ScreenProjectionCallback(this)));
        if (listener != null) {
            listener.onSuccess(captureTrack);
        }
    }

    public MilatroScreenCapture(AppCompatActivity activity) {
        this.activity = activity;
        captureTrack = new MilatroVideoTrack();
        captureTrack.setLocal(true);
        captureTrack.setAudio(false);
        // The camera video flag is off, but the screen flag set next still makes
        // publishOrSubscribe ask to receive video.
        captureTrack.setVideo(false);
        captureTrack.setScreenCapture(true);
        captureTrack.setTrackType(MilatroVideoTrack.TrackType.TYPESCREEN);
        // On API 30 and up the size is the window bounds minus the system bar insets, counted even
        // while the bars are hidden. For example, bounds of 1080x2400 with a top inset of 80 and a
        // bottom inset of 130 give 1080x2190.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = activity.getWindowManager();
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            videoDimensions = new VideoDimensions(
                    windowMetrics.getBounds().width() - insets.left - insets.right,
                    windowMetrics.getBounds().height() - insets.top - insets.bottom);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            // Older versions take the full real display size and halve it with integer division,
            // so 1080x2400 becomes 540x1200 and an odd width of 1081 becomes 540.
            videoDimensions = new VideoDimensions(metrics.widthPixels / 2, metrics.heightPixels / 2);
        }
        // AndroidX accepts registration only before the activity is started, so this constructor
        // has to run during onCreate or earlier; the permission result is delivered to
        // ProjectionResultHandler.
        someActivityResultLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ProjectionResultHandler(this, activity));
        // The projection service is looked up on the application context rather than the activity.
        manager = (MediaProjectionManager) activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * This constructor stores the activity, which the two-argument startCapture needs.
     */
    public MilatroScreenCapture(Activity activity) {
        this.activity = activity;
        captureTrack = new MilatroVideoTrack();
        captureTrack.setLocal(true);
        captureTrack.setAudio(false);
        captureTrack.setVideo(false);
        captureTrack.setScreenCapture(true);
        captureTrack.setTrackType(MilatroVideoTrack.TrackType.TYPESCREEN);
        // Same sizing as the other constructor, but no result launcher is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = activity.getWindowManager();
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            videoDimensions = new VideoDimensions(
                    windowMetrics.getBounds().width() - insets.left - insets.right,
                    windowMetrics.getBounds().height() - insets.top - insets.bottom);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            videoDimensions = new VideoDimensions(metrics.widthPixels / 2, metrics.heightPixels / 2);
        }
        manager = (MediaProjectionManager) activity.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * The listener is saved before the permission screen opens so createCapture can find it later.
     */
    public void startCapture(CallbackListener<MilatroVideoTrack> listener) {
        this.listener = listener;
        Intent captureIntent = manager.createScreenCaptureIntent();
        someActivityResultLauncher.launch(captureIntent);
    }

    /**
     * The result arrives in the activity's onActivityResult with captureCode as the request code,
     * and the caller must pass its data intent to createCapture.
     */
    public void startCapture(int captureCode, CallbackListener<MilatroVideoTrack> listener) {
        this.listener = listener;
        Intent captureIntent = manager.createScreenCaptureIntent();
        activity.startActivityForResult(captureIntent, captureCode);
    }

    /**
     * The constructor is chosen by which method is called, so an AppCompatActivity passed to
     * buildWithActivity gets the variant without a result launcher.
     */
    @RequiresApi(21)
    public static class Builder {
        public MilatroScreenCapture buildWithActivity(Activity activity) {
            return new MilatroScreenCapture(activity);
        }

        public MilatroScreenCapture buildWithAppCompatActivity(AppCompatActivity activity) {
            return new MilatroScreenCapture(activity);
        }
    }
}
