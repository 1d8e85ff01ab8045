/*
 * Checks the live camera preview for a face and, when one appears, sends that frame to a remote
 * face-verification service, then shows whether the current user matched. A java.util.Timer fires
 * every 1.5 s and posts countTimeDream to a Handler. countTimeDream runs ML Kit on the TextureView
 * bitmap and, if it finds a face, starts a one-second CountDownTimer whose onTick calls
 * verifyGrpc. The isRunning and callingService flags allow only one verification at a time. Each
 * result redraws the ring and panels and is logged through logElk. The settings flow holds polling
 * until a TakePhotoSettingEvent restarts it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.gms.vision.face.FaceDetector
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.protobuf.ByteString
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.camera.core.AutoFitTextureView
import com.cyretro.c.amis.customview.camera.core.Camera2
import com.cyretro.c.amis.customview.dashcircularprogress.DashedCircularProgress
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.TakePhotoSettingEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible

import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import io.reactivex.disposables.Disposable

import java.io.FileInputStream
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit

import mface.MFaceGrpc
import mface.Mface

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The UI state lives in view visibility plus the isRunning, callingService and isClickSettingAgain
 * flags. The timers are owned here and are torn down in onDestroy.
 */
class FaceCamDetectDemoFragment : BaseFragment<FaceCamDetectPresenter>(), IFaceCamDetectView {

    /**
     * Each polling tick runs this on the handler's thread. It never calls the server itself; it
     * only arms countDownTimer, and onTick makes the network call.
     */
    private fun countTimeDream() {
        try {
            // Both countDownTimer and faceDetection must exist. They are created in initView by
            // initCountDown and setupDetectFace, so ticks that arrive before that do nothing.
            if (countDownTimer != null && faceDetection != null) {
                // The frame is passed with rotation 0, so faces are looked for in the bitmap
                // exactly as the TextureView shows it. Detection is asynchronous, and its result
                // arrives in the success listener.
                faceDetection?.process(
                    InputImage.fromBitmap(
                        requireView().findViewById<AutoFitTextureView>(R.id.textureView).bitmap,
                        0
                    )
                )?.addOnSuccessListener { faces ->
                    if (faces.isNotEmpty()) {
                        // This runs on every poll that sees a face. Calling start on a running
                        // CountDownTimer starts it again from its full second.
                        countDownTimer?.start()
                    }
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * This is the Play services vision detector. In the shown code it only serves as the
     * isOperational gate in onTick and is released in onDestroy.
     */
    lateinit var detector: FaceDetector
    /**
     * Set when onTick begins a verification and cleared at the end of the verifyGrpc callback.
     * While it is true, later ticks return at once.
     */
    var isRunning = false
    /**
     * Set by the settings button so that the onResume following the permission flow does not
     * restart polling. onResume clears it again after 400 ms.
     */
    var isClickSettingAgain = false
    var countDownTimer: CountDownTimer? = null
    /**
     * This ML Kit client finds faces in the polled frames, and its configuration is in
     * setupDetectFace.
     */
    private var faceDetection: com.google.mlkit.vision.face.FaceDetector? = null

    /**
     * On API levels below 23, dangerous permissions are granted at install time. So that branch
     * opens the camera without asking.
     */
    private fun init() {
        if (ContextCompat.checkSelfPermission(
                mActivity, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initCamera2Api()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 3 is the value that onRequestPermissionsResult matches on.
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    3
                )
            } else {
                initCamera2Api()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only CAMERA is checked here. The camera opens even if storage access was refused.
        if (requestCode == 3 && ContextCompat.checkSelfPermission(
                mActivity, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            initCamera2Api()
        }
    }

    /**
     * Builds the Camera2 wrapper on the layout's TextureView.
     */
    private fun initCamera2Api() {
        camera2 = Camera2(
            mActivity,
            requireView().findViewById(R.id.textureView)
        )
        // The new instance is closed first and then opened through onResume. This way the camera
        // always opens through the same call that a normal resume makes.
        camera2?.close()
        // The fragment's own onResume is called directly. It opens the camera and starts the
        // polling timer, unless the settings flow has set isClickSettingAgain.
        onResume()
    }

    private var camera2: Camera2? = null

    private fun initCountDown() {
        try {
            // Both the total and the interval are 1000 ms, so each start gives at most one onTick
            // before onFinish, which is empty.
            countDownTimer = object : CountDownTimer(1000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    // millisUntilFinished / 1000 is integer division. For example, 999 ms gives 0
                    // and 1500 ms gives 1, so with a one-second timer every tick passes this test.
                    // It also requires the vision detector to be operational.
                    if (millisUntilFinished / 1000 <= 1 && detector.isOperational) {
                        if (isRunning) {
                            return
                        }
                        isRunning = true
                        // The frame sent for verification is captured now. It is not the frame in
                        // which ML Kit found the face.
                        val bitmap = requireView().findViewById<AutoFitTextureView>(R.id.textureView).bitmap
                        if (callingService) return
                        // The callback runs on the UI thread with true only when the server
                        // returns MATCHED. It is false for a mismatch, for an error while the view
                        // exists, or for an exception while building the call.
                        verifyGrpc(bitmap){
                            val layoutParams =
                                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).layoutParams as ConstraintLayout.LayoutParams
                            if (it) {
                                // The ring's height is set equal to its width so that it stays
                                // circular.
                                layoutParams.height =
                                    requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)
                                    .setProgressColor(Color.parseColor("#48c586"))
                                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).reset()
                                requireView().findViewById<TextView>(R.id.tvDone).visible()
                                requireView().findViewById<CircularProgressBar>(R.id.pgb).gone()
                                requireView().findViewById<LinearLayout>(R.id.lnDetectFail).gone()
                                requireView().findViewById<TextView>(R.id.tvDes).text =
                                    getString(R.string.success_detect_face)
                                requireView().findViewById<TextView>(R.id.tvCancel).gone()

                                // A match ends polling. Detection only resumes through the
                                // detect-again button or a settings event.
                                stopTimer()
                                MISACommon.showToast(
                                    mActivity, getString(R.string.success_detect_face)
                                )
                            } else {
                                // On failure the ring is made transparent and the fail panel is
                                // shown, but the timer keeps polling. Another face can therefore
                                // start a new attempt.
                                layoutParams.height =
                                    requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)
                                    .setProgressColor(Color.TRANSPARENT)
                                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).reset()

                                requireView().findViewById<LinearLayout>(R.id.lnDetectFail).visible()
                                requireView().findViewById<CircularProgressBar>(R.id.pgb).gone()
                                requireView().findViewById<CircularProgressBar>(R.id.pgbStatus).gone()

                                requireView().findViewById<TextView>(R.id.tvDes).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tvDes).text =
                                    getString(R.string.user_not_found)

                                val message = getString(R.string.user_not_found)
                                // This logs with the current time as sentTime, so its runtime
                                // formats as "0". For a mismatch, verifyGrpc also sends its own
                                // "Not match" entry.
                                logElk(System.currentTimeMillis(), false, message)

                                MISACommon.showToast(
                                    mActivity, getString(R.string.user_not_found)
                                )
                            }

                            requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).layoutParams =
                                layoutParams

                            requireView().findViewById<CircularProgressBar>(R.id.pgbStatus).gone()
                            requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)
                                .visible()

                            // This queues a second squaring after 200 ms, once the visibility
                            // changes above have been laid out.
                            reset()

                            // Cleared last, so that the next countdown tick may start another
                            // verification.
                            isRunning = false
                        }
                    }
                }

                override fun onFinish() {

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * After 200 ms, sets dashCircle's height equal to its width. The delay lets a pending layout
     * pass finish first; before layout, the width reads as 0.
     */
    private fun reset() {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so the callback runs
            // on the thread that called reset.
            Handler().postDelayed({
                val layoutParams =
                    requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height =
                    requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).layoutParams =
                    layoutParams
            }, 200)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Setup order matters. Both detectors and countDownTimer are created before init() opens the
     * camera, because opening the camera starts the timer, and its ticks need them.
     */
    override fun initView(view: View) {
        try {
            // Registration is paired with unregister in onDestroy. Without it,
            // onTakePhotoSettingEvent would never fire.
            EventBus.getDefault().register(this)
            // Fast mode without tracking or landmarks. The code here only reads isOperational from
            // it.
            detector = FaceDetector.Builder(mActivity)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build()
            setupDetectFace()

            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener { v ->
                try {
                    MISACommon.disableView(v)
                    navigator.popFragment()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
            initCountDown()

            reset()

            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.onBackPressed()
            }

            //phát hiện lại chỉnh camera
            requireView().findViewById<TextView>(R.id.tvCancel).visible()
            // Returns the screen to its "detecting" look. It then stops and restarts the timer,
            // because startTimer does nothing while a timer still exists.
            requireView().findViewById<TextView>(R.id.tvDetectAgain).onClick {
                MISACommon.disableView(it)
                requireView().findViewById<TextView>(R.id.tvCancel).visible()
                requireView().findViewById<CircularProgressBar>(R.id.pgb).visible()
                requireView().findViewById<CircularProgressBar>(R.id.pgbStatus).gone()
                requireView().findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnDetectFail).gone()

                requireView().findViewById<TextView>(R.id.tvDes).text =
                    getString(R.string.detecting_face)
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)
                    .setProgressColor(Color.parseColor("#48c586"))
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).reset()

                reset()

                requireView().findViewById<LinearLayout>(R.id.lnFail)?.gone()
                stopTimer()
                startTimer()
            }

            // Stops the pending countdown and asks the activity for camera permission again.
            // Polling resumes only when onTakePhotoSettingEvent receives a non-empty file.
            requireView().findViewById<TextView>(R.id.tvSettingAgain).onClick {
                isClickSettingAgain = true
                countDownTimer?.onFinish()
                countDownTimer?.cancel()
                reset()
                mActivity.requestPermissionCameras(CameraPermissionCallback(this))
            }
            requireView().findViewById<TextView>(R.id.tvClose).onClick {
                mActivity.onBackPressed()
            }

            // Stops polling and the countdown before going back. This keeps a tick from reaching
            // verifyGrpc while the fragment is leaving.
            requireView().findViewById<TextView>(R.id.tvCancel).onClick {
                stopTimer()
                countDownTimer?.onFinish()
                countDownTimer?.cancel()
                requireView().findViewById<LinearLayout>(R.id.lnDetectFail).visible()
                requireView().findViewById<TextView>(R.id.tvCancel).gone()
                mActivity.onBackPressed()
            }

            // Called last so that every listener and detector exists before the camera can start
            // the timer.
            init()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * mTimer being null is what lets startTimer create a timer; stopTimer sets it back to null.
     */
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    /**
     * Created with the fragment and bound to that thread's Looper. TimerTask.run posts through it
     * so that countTimeDream reads the TextureView on that thread and not on the Timer's
     * background thread.
     */
    private var mTimerHandler: Handler = Handler()

    private fun setupDetectFace() {
        // Accurate mode with all landmarks and classifications. Faces smaller than 15% of the
        // image width are ignored.
        val realTimeOpts = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.15f)
            .enableTracking()
            .build()
        faceDetection = FaceDetection.getClient(realTimeOpts)
    }

    /**
     * Does nothing if a timer already exists, so repeated calls never stack timers. To restart
     * polling, call stopTimer first.
     */
    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
            mTimerTask = object : TimerTask() {
                override fun run() {
                    mTimerHandler.post {
                        countTimeDream()
                    }
                }
            }
            // The first run comes after 1 ms, then one every 1500 ms.
            mTimer!!.schedule(mTimerTask, 1, 1500)
        }

    }

     /**
      * cancel stops future runs and purge drops cancelled tasks. Setting mTimer to null allows the
      * next startTimer to build a fresh Timer.
      */
     fun stopTimer() {
        try {
            if (mTimer != null) {
                mTimer!!.cancel()
                mTimer!!.purge()
                mTimer = null
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var disposable: Disposable? = null

    /**
     * Teardown order: stop both timers, then close ML Kit, and release the vision detector only if
     * initView got far enough to assign it.
     */
    override fun onDestroy() {
        disposable?.dispose()
        countDownTimer?.onFinish()
        countDownTimer?.cancel()
        stopTimer()
        faceDetection?.close()
        if (::detector.isInitialized) detector.release()
        super.onDestroy()
        // EventBus is unregistered after super.onDestroy, so events can still reach this fragment
        // during the base class's teardown.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The camera is released on every pause, and onResume reopens it.
     */
    override fun onPause() {
        camera2?.close()
        super.onPause()
    }

    /**
     * This also runs directly from initCamera2Api.
     */
    override fun onResume() {
        camera2?.onResume()
        super.onResume()
        reset()
        // This is skipped right after the settings button. The flag is cleared 400 ms later, so a
        // later resume polls again.
        if (!isClickSettingAgain) {
            startTimer()
        }
        Handler().postDelayed({
            isClickSettingAgain = false
        }, 400)

    }

    /**
     * Result of the settings or photo flow. An empty or null file shows the fail panel. Otherwise
     * polling is restarted with stopTimer then startTimer, and the cancel button is shown again.
     */
    @Subscribe
    fun onTakePhotoSettingEvent(event: TakePhotoSettingEvent) {
        try {
            reset()
            if (event.file.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnDetectFail).visible()
            } else {
                stopTimer()
                startTimer()
                requireView().findViewById<TextView>(R.id.tvCancel).visible()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Sent as countRequest in each ELK log entry.
     */
    var callServiceFalseCount = 1
    /**
     * Stays true from the start of verifyGrpc until a response, an error or an exception arrives.
     * While it is true, onTick skips new calls.
     */
    var callingService: Boolean = false
    /**
     * Sends one asynchronous verify request over a new TLS gRPC channel. It reports the outcome to
     * consumer on the UI thread and logs each outcome to ELK.
     */
    internal fun verifyGrpc(bitmap: Bitmap?, consumer: (Boolean) -> Unit) {
        // sentTime is taken before any setup, so the logged runtime includes building the request
        // and the channel.
        val sentTime = System.currentTimeMillis()
        try {
            callingService = true
            requireView().findViewById<LinearLayout>(R.id.lnDetectFail).gone()
            requireView().findViewById<TextView>(R.id.tvDone).gone()


            val request = Mface.VerifyRequest.newBuilder()
            // Each call gets a fresh random request id.
            request.requestId = UUID.randomUUID().toString()
            // The client id is the device model and SDK level. For example, a model "Pixel" on SDK
            // 33 gives "Pixel-33".
            request.clientId = android.os.Build.MODEL + "-" + Build.VERSION.SDK_INT
            request.timestamp = System.currentTimeMillis()
            // A missing cached user gives empty tenant and person ids. The request is still sent
            // with them.
            val tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                ?: ""
            request.companyId = tenantId
            val personId = AppPreferences.cacheUserCAndB?.userInfo?.userID
                ?: ""
            request.setPersonId(personId)

            // The frame is scaled and converted to bytes before being copied into the protobuf
            // ByteString.
            request.image = ByteString.copyFrom(CropFaceAsyncTask.convertBitmapToByteArray(bitmap?.let {  MISACommon.scaleBitmap(it) }))
            // The trust material is read from an asset file through assetFilePath. use closes the
            // stream once the credentials are built.
            val credentials = FileInputStream(
                MISACommon.assetFilePath(
                    mActivity, MISACommon.credentialGrpc
                )
            ).use {
                TlsChannelCredentials.newBuilder()
                    .trustManager(it)
                    .build()
            }
            // A new channel is built for every verification, and onError or onCompleted shuts it
            // down.
            val channel = Grpc.newChannelBuilderForAddress(
                MISACommon.ipGrpc, 9900, credentials
            ).build()
            // The call fails with a deadline error if no answer comes within 10 s, and that error
            // goes to onError.
            MFaceGrpc.newStub(channel).withDeadlineAfter(10, TimeUnit.SECONDS)
                .verify(request.build(), object : StreamObserver<Mface.VerifyResponse> {
                    // gRPC calls this on its own thread, so every UI and flag change is moved to
                    // the UI thread.
                    override fun onNext(value: Mface.VerifyResponse?) {
                        mActivity.runOnUiThread {
                            try {
                                callingService = false
                                // Only MATCHED counts as success. Any other status, or a null
                                // value, gives false.
                                if (value?.status == Mface.VerifyResponse.Status.MATCHED) {
                                    consumer.invoke(true)
                                    logElk(sentTime, true, "Detected")
                                } else {
                                    consumer.invoke(false)
                                    logElk(sentTime, false, "Not match")
                                }
                            } catch (e: Exception) {
                                // Catches failures thrown by the consumer, for example requireView
                                // once the fragment has lost its view. It clears callingService so
                                // later ticks are not blocked.
                                e.printStackTrace()
                                callingService = false
                                Log.e("dev_user", e.toString())
                                logElk(sentTime, false, e.toString())
                            }
                        }
                    }

                    override fun onError(t: Throwable) {
                        channel.shutdown()
                        mActivity.runOnUiThread {
                            // The consumer is skipped when the fragment has no view, because it
                            // calls requireView.
                            if (view != null) consumer.invoke(false)
                            callingService = false
                            Log.e("dev_user", t.toString())
                            logElk(sentTime, false, t.toString())
                            showMessage("onError_${t.message ?: ""}")
                        }
                    }

                    override fun onCompleted() {
                        // The call is over, so its channel is released.
                        channel.shutdown()
                    }
                })
        } catch (e: Exception) {
            // Covers failures while building the request, such as reading the credentials asset.
            // The result is reported as a failed verification.
            mActivity.runOnUiThread {
                consumer.invoke(false)
                callingService = false
                MISACommon.handleException(e)
                Log.e("dev_user", e.toString())
                logElk(sentTime, false, e.toString())
            }
        }
    }

    /**
     * Builds a new OkHttp client and Retrofit service for each call and sends one entry to the ELK
     * endpoint without waiting. Exceptions are only logged.
     */
    fun logElk(sentTime: Long, detected: Boolean, mess: String) {
        try {
            val client = OkHttpClient.Builder().apply {
                this.addInterceptor(ElkLogInterceptor())
            }
            // The lenient Gson accepts non-strict JSON in the endpoint's response.
            val gson = GsonBuilder().setLenient().create()
            val api = Retrofit.Builder().baseUrl(MISACommon.urlElk).client(client.build())
                .addConverterFactory(GsonConverterFactory.create(gson)).build()
                .create(IElkLog::class.java)

            // runtime is the elapsed seconds with no fraction digits. For example, 2400 ms gives
            // 2.4, formatted as "2". sentTime carries the current time in ms, and countRequest carries
            // callServiceFalseCount.
            val extra = Extra(
                runtime = DecimalFormat("#").format(
                    ((System.currentTimeMillis() - sentTime).toFloat()) / 1000
                ).toString(),
                sentTime = System.currentTimeMillis().toString(),
                countRequest = callServiceFalseCount.toString(),
                isDetected = detected
            )
            val elkObject = ElkObject(message = mess, extra = extra)
            Log.e("log_runtime", extra.runtime ?: "0")
            // enqueue is asynchronous, and the outcome is handled by ElkLogCallback.
            api.logElk(elkObject).enqueue(ElkLogCallback())
            Log.e("elk_log", Gson().toJson(elkObject))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            Log.e("elk_log", e.toString())
        }
    }

    /**
     * The presenter shares the base class's compositeDisposable.
     */
    override fun getPresenter(): FaceCamDetectPresenter =
        FaceCamDetectPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int {
        return R.layout.fragment_face_cam_detect_demo
    }

    override fun onSuccessTimeKeepingNow() {

    }

}
