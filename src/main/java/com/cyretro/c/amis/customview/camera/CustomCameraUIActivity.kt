/*
 * Runs a guided four-pose face capture (straight, left, right, up) in which each photo is checked
 * by ML Kit face detection, saved to a file and collected. When four files are held, they are
 * posted on EventBus and the activity finishes. initView wires the buttons, builds the detectors
 * and starts the camera, either directly or from the permission result. A capture flows from
 * processCaptureImage through detection to showFaceDetectionResult, which stores the file. The
 * shared status index picks each pose's texts and advances on Continue, while listFile holds the
 * saved files and Take Another Photo drops the current step's file.
 */
package com.cyretro.c.amis.customview.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.gms.vision.face.FaceDetector
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.camera.core.AutoFitTextureView
import com.cyretro.c.amis.customview.camera.core.Camera2
import com.cyretro.c.amis.customview.camera.core.Converters
import com.cyretro.c.amis.customview.camera.core.RoundedFrameLayout
import com.cyretro.c.amis.events.TakePhotoEvent
import com.cyretro.c.amis.events.TakePhotoSettingEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.io.File

class CustomCameraUIActivity : BaseActivity<BaseEmptyPresenter>() {
    private var camera2: Camera2? = null
    private var detector: FaceDetector? = null
    private var faceDetection: com.google.mlkit.vision.face.FaceDetector? = null
    private var disposable: Disposable? = null
    /**
     * Index of the current pose, 0 to 3, matching the companion constants; Continue increments it,
     * and both text setters and the retake rule read it.
     */
    private var status: Int = STRAIGHT_FACE
    /**
     * Files saved so far: one is appended per successful detection, even one that finds no face; a
     * size of 4 counts as completion.
     */
    private var listFile: ArrayList<File>? = ArrayList()
    /**
     * Read from the SCREEN extra; picks which event type carries the files when capture completes.
     */
    private var isFromChooseFace = false

    private fun init() {
        // Both camera and storage permission are needed to start directly; below M, permissions
        // are granted at install, so the camera is created without asking.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initCamera2Api()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This branch only asks for permission; the camera is created from the permission
            // result once camera access is granted.
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 3)
        } else {
            initCamera2Api()
        }
    }

    private fun initCamera2Api() {
        // Must run before any of the handlers below are used, since each one acts through camera2.
        camera2 = Camera2(this, findViewById<View>(R.id.camera_view) as AutoFitTextureView)
        //Switch camera
        findViewById<View>(R.id.iv_rotate_camera).setOnClickListener { camera2?.switchCamera() }
        //Take photo
        findViewById<RelativeLayout>(R.id.iv_capture_image).onClick {
            processCaptureImage()
        }
        //Setup on flash image
        findViewById<View>(R.id.iv_camera_flash_on).setOnClickListener { v ->
            camera2?.setFlash(Camera2.FLASH.ON)
            // Each flash handler sets its own icon to full opacity and dims the other two to 0.4,
            // so exactly one mode looks selected.
            v.alpha = 1.0f
            findViewById<View>(R.id.iv_camera_flash_auto).alpha = 0.4f
            findViewById<View>(R.id.iv_camera_flash_off).alpha = 0.4f
        }
        //Setup automatic flash image
        findViewById<View>(R.id.iv_camera_flash_auto).setOnClickListener { v ->
            findViewById<View>(R.id.iv_camera_flash_off).alpha = 0.4f
            findViewById<View>(R.id.iv_camera_flash_on).alpha = 0.4f
            v.alpha = 1.0f
            camera2?.setFlash(Camera2.FLASH.AUTO)
        }
        //Setup off flash image
        findViewById<View>(R.id.iv_camera_flash_off).setOnClickListener { v ->
            camera2?.setFlash(Camera2.FLASH.OFF)
            v.alpha = 1.0f
            findViewById<View>(R.id.iv_camera_flash_on).alpha = 0.4f
            findViewById<View>(R.id.iv_camera_flash_auto).alpha = 0.4f
        }
    }

    private fun processCaptureImage() {
        try {
            // The captured bitmap is shown in ivPreview over the live camera view while detection
            // runs on it.
            camera2?.takePhoto { bitmap ->
                findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(bitmap)
                // Rotation 0 means the detector reads the bitmap exactly as captured.
                val image = InputImage.fromBitmap(bitmap, 0)
                // If faceDetection was never built, result is null and the safe calls skip both
                // listeners, yet the done panel below is still shown.
                val result = faceDetection?.process(image)
                result
                    ?.addOnSuccessListener {
                        showFaceDetectionResult(this@CustomCameraUIActivity, bitmap, it)
                    }
                    ?.addOnFailureListener { e ->
                        findViewById<AppCompatTextView>(R.id.tvContinue).alpha = 0.5f
                        findViewById<AppCompatTextView>(R.id.tvContinue).isEnabled = false
                        showFaceDetectionError(this, e)
                    }
                // The done panel replaces the capture controls as soon as the listeners are
                // registered, without waiting for detection to finish.
                findViewById<LinearLayout>(R.id.lnDone).visible()
                findViewById<RelativeLayout>(R.id.lnTakePhoto).gone()
            }
            findViewById<AppCompatTextView>(R.id.tvDescription).text = ""
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showFaceDetectionResult(cinema: CustomCameraUIActivity, bitmap: Bitmap, faces: MutableList<Face?>) {
        // Continue is usable only if at least one face was found; zero faces gives alpha 0.5 and
        // disabled.
        findViewById<AppCompatTextView>(R.id.tvContinue).alpha = if (faces.isEmpty()) 0.5f else 1.0f
        findViewById<AppCompatTextView>(R.id.tvContinue).isEnabled = !faces.isEmpty()
        // Kept so a retake or onDestroy can dispose a conversion still in progress; each new
        // capture replaces the previous handle.
        disposable =
            Converters.convertBitmapToFile(bitmap) { file ->
                if (faces.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tvTitle).text = ""
                    findViewById<AppCompatTextView>(R.id.tvDescription).text =
                        getString(R.string.description_error_setting_face_data)
                } else {
                    when (status) {
                        STRAIGHT_FACE -> {
                            findViewById<AppCompatTextView>(R.id.tvTitle).text =
                                getString(R.string.camera_straight)
                        }
                        LEFT -> {
                            findViewById<AppCompatTextView>(R.id.tvTitle).text =
                                getString(R.string.camera_left)
                        }
                        RIGHT -> {
                            findViewById<AppCompatTextView>(R.id.tvTitle).text =
                                getString(R.string.camera_right)
                        }
                        UP -> {
                            findViewById<AppCompatTextView>(R.id.tvTitle).text =
                                getString(R.string.camera_up)
                        }
                    }
                }
                listFile?.add(file)
                // After the fourth stored file, the label switches to the done2 text, and the
                // Continue handler then posts the list instead of advancing.
                if (listFile?.size == 4){
                    findViewById<AppCompatTextView>(R.id.tvContinue).text =
                        getString(R.string.done2)
                }else{
                    findViewById<AppCompatTextView>(R.id.tvContinue).text =
                        getString(R.string.continued)
                }
            }


    }

    private fun showFaceDetectionError(cinema: CustomCameraUIActivity, ex: Exception) {
        // Falls back to an empty message when the exception has no localized message.
        MISACommon.showToastError(cinema, ex.localizedMessage ?: "", Toast.LENGTH_LONG)
    }

    private fun setupDetectFace() {
        val realTimeOpts = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.15f)
            .enableTracking()
            .build()
        // The client is closed in onDestroy.
        faceDetection = FaceDetection.getClient(realTimeOpts)
    }


    private fun setupStatusText() {
        try {
            // Shows the instructions for the pose about to be captured; a status outside 0 to 3
            // matches no branch and leaves the texts unchanged.
            when (status) {
                STRAIGHT_FACE -> {
                    findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        getString(R.string.camera_title_straight)
                    findViewById<AppCompatTextView>(R.id.tvDescription).text =
                        getString(R.string.camera_description_straight)
                }
                LEFT -> {
                    findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        getString(R.string.camera_title_left)
                    findViewById<AppCompatTextView>(R.id.tvDescription).text =
                        getString(R.string.camera_description_left)
                }
                RIGHT -> {
                    findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        getString(R.string.camera_title_right)
                    findViewById<AppCompatTextView>(R.id.tvDescription).text =
                        getString(R.string.camera_description_right)
                }
                UP -> {
                    findViewById<AppCompatTextView>(R.id.tvTitle).text =
                        getString(R.string.camera_title_up)
                    findViewById<AppCompatTextView>(R.id.tvDescription).text =
                        getString(R.string.camera_description_up)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBar(this)
            isFromChooseFace = intent.getBooleanExtra(SCREEN, false)
            findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
                // Leaves without posting any event, so collected files are not delivered.
                finishAndRemoveTask()
            }
            init()
            // This detector is released in onDestroy.
            detector = FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build()
            setupDetectFace()
            setupStatusText()
            findViewById<AppCompatTextView>(R.id.tvTakeAnotherPhoto).onClick {
                // Returns to capture mode for the same pose; status is not changed here.
                findViewById<LinearLayout>(R.id.lnDone).gone()
                setupStatusText()
                findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(null)
                findViewById<RelativeLayout>(R.id.lnTakePhoto).visible()
                disposable?.dispose()
                // Removes the last file only if the current step already stored one, i.e. size
                // exceeds status. For example, status 1 with two files drops the second; status 1
                // with one file (detection failed) removes nothing.
                listFile?.let { if (it.size > status) it.removeAt(it.size - 1) }
            }
            findViewById<AppCompatTextView>(R.id.tvContinue).onClick {
                // Four files post the event and finish. Otherwise status advances, e.g. 0 to 1,
                // and the texts switch to the next pose.
                if (listFile?.size == 4) {
                    if (isFromChooseFace) {
                        EventBus.getDefault().post(TakePhotoSettingEvent(listFile))
                    } else {
                        EventBus.getDefault().post(TakePhotoEvent(listFile))
                    }
                    finishAndRemoveTask()
                } else {
                    findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(null)
                    status++
                    findViewById<LinearLayout>(R.id.lnDone).gone()
                    findViewById<RelativeLayout>(R.id.lnTakePhoto).visible()
                    setupStatusText()
                }
            }
            findViewById<RoundedFrameLayout>(R.id.frmCamera).viewTreeObserver
                .addOnGlobalLayoutListener {
                    // Half the height beyond the width, minus 32. For example, height 1000 and
                    // width 600 give (400)/2 − 32 = 168, so lnContent gets a top margin of −168
                    // and is pulled upward.
                    val paddingY =
                        (findViewById<RoundedFrameLayout>(R.id.frmCamera).height - findViewById<RoundedFrameLayout>(
                            R.id.frmCamera
                        ).width) / 2 - 32
                    val lnParams: RelativeLayout.LayoutParams =
                        findViewById<LinearLayout>(R.id.lnContent).layoutParams as RelativeLayout.LayoutParams
                    lnParams.topMargin = -paddingY
                    findViewById<LinearLayout>(R.id.lnContent).layoutParams = lnParams
                    val layoutParams: FrameLayout.LayoutParams =
                        findViewById<AppCompatImageView>(R.id.ivPreview).layoutParams as FrameLayout.LayoutParams
                    // Sizes the preview to exactly cover the camera view, so a captured photo
                    // overlays the live image.
                    layoutParams.width = findViewById<View>(R.id.camera_view).width
                    layoutParams.height = findViewById<View>(R.id.camera_view).height
                    findViewById<AppCompatImageView>(R.id.ivPreview).layoutParams = layoutParams
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        // Cancels any pending file conversion and frees both detectors before the activity is torn
        // down.
        disposable?.dispose()
        detector?.release()
        faceDetection?.close()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 3 matches the one sent from init. The null check stops a second Camera2
        // from being created, and only camera permission is required here, so a storage denial
        // still lets the camera start.
        if (requestCode == 3 && camera2 == null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera2Api()
        }
    }

    override fun onPause() {
        // Camera2 is closed while paused and reopened in onResume. Before permission is granted,
        // camera2 is null and both calls do nothing.
        camera2?.close()
        super.onPause()
    }

    override fun onResume() {
        camera2?.onResume()
        super.onResume()
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_custom_camera_ui
    }

    companion object {
        /**
         * Intent key for the boolean read into isFromChooseFace.
         */
        const val SCREEN = "SCREEN"
        /**
         * Pose indices that are also the capture order; Continue steps status through them one at
         * a time.
         */
        const val STRAIGHT_FACE = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val UP = 3
    }
}
