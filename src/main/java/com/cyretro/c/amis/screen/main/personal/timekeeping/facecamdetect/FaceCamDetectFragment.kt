/*
 * Runs the face-check step of clocking in: a camera preview is sampled every 1.5 seconds by an
 * on-device face detector, and finding a face starts the count-down timer. verifyGrpc sends a
 * captured frame to a remote face-verification service over TLS gRPC, reports matched or not
 * through a callback, and logs each outcome with its round-trip time to a log endpoint. The
 * lifecycle methods own the shared state: onResume reopens the camera and restarts the sampling
 * timer, and onPause and onDestroy stop it and finish the count-down. The screen also shows a step
 * counter, a done/continue button and, when the host activity's work shift allows it, a button to
 * clock in by Wi-Fi, QR code or GPS instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.c.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.c.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import io.reactivex.disposables.Disposable
import java.io.FileInputStream
import java.io.IOException
import java.text.DecimalFormat
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.TimeUnit
import mface.MFaceGrpc
import mface.Mface
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The constructor flags decide the step counter, the done button's text and action, and whether
 * the replacement button may show; continueConsumer runs on every done click, and
 * timeKeepingNowConsumer may be null.
 */
class FaceCamDetectFragment constructor(
    var isRequireFace: Boolean,
    var timeNowParam: TimeNowParam,
    var isWifiOrGpsOrQr: Boolean,
    var requireAttacthment: Boolean,
    var isManagerConfirmTimekeeping: Boolean,
    var timeKeepingNowConsumer: (() -> Unit)?,
    var continueConsumer: (() -> Unit)
) :
    BaseFragment<FaceCamDetectPresenter>(), IFaceCamDetectView {
    /**
     * True from the start of a verify call until it reports an outcome; every outcome path in
     * verifyGrpc sets it back to false.
     */
    var callingService =  false
    private var camera2: Camera2? = null
    /**
     * Built with no looper argument, so it posts to the thread that created the fragment; the
     * sampling task uses it to get off the Timer's background thread.
     */
    private val mTimerHandler = Handler()
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    private var disposable: Disposable? = null
    var countDownTimer: CountDownTimer? = null

    private var faceDetection: com.google.mlkit.vision.face.FaceDetector? = null
    lateinit var detector: com.google.android.gms.vision.face.FaceDetector
    var replaceTimekeepingData: ReplaceTimekeepingData? = null
    /**
     * Sent as countRequest in each log record; it starts at 1.
     */
    var callServiceFalseCount = 1

    /**
     * Timer tick: takes the preview's current frame, runs ML Kit detection on it and starts the
     * count-down once any face is found. It does nothing until initCountDown has set
     * countDownTimer or setupDetectFace has set faceDetection.
     */
    private fun countTimeDream() {
        try {
            if (countDownTimer != null) {
                faceDetection?.let {
                    val inputImage =
                        InputImage.fromBitmap(requireView().findViewById<AutoFitTextureView>(R.id.textureView).bitmap, 0)
                    // Detection is asynchronous, so the tick returns at once and the listener
                    // below runs when the result arrives.
                    val result = it.process(inputImage)
                    result?.addOnSuccessListener {
                        if (it.isNotEmpty()) {
                            countDownTimer?.start()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun init() {
        initCamera2Api()
    }

    /**
     * Camera2 draws into the same texture view whose frames countTimeDream samples.
     */
    private fun initCamera2Api() {
        camera2 = Camera2(
            mActivity,
            requireView().findViewById(R.id.textureView)
        )
    }

    private fun initCountDown() {
        try {
            countDownTimer = FaceCamCountDownTimer(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Makes the dashed progress circle square by setting its height to its current width; it only
     * applies when the circle sits in a ConstraintLayout.
     */
    private fun initView2(mFaceCamDetectFragment: FaceCamDetectFragment) {
        try {
            if (requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams is ConstraintLayout.LayoutParams) {
                val param2 =
                    requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).layoutParams as ConstraintLayout.LayoutParams
                param2.height = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams =
                    param2
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows "current/total" for the step counter. Face is one step, and attachment, Wi-Fi/GPS/QR
     * and manager confirmation each add one; Wi-Fi/GPS/QR comes first, so face becomes step 2. The
     * expression total - (total - current) reduces to current.
     */
    private fun setTextRight() {
        requireView().findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        var total = 1
        var current = 1
        if (requireAttacthment) {
            total += 1
        }
        if (isWifiOrGpsOrQr) {
            total += 1
            current = 2
        }
        if (isManagerConfirmTimekeeping) {
            total += 1
        }
        requireView().findViewById<TextView>(R.id.tvRight)?.text =
            getString(R.string.step, "${total - (total - current)}/$total")
        // Example: attachment and Wi-Fi/GPS/QR set, no manager step, gives total 3 and current 2,
        // shown as "2/3". If the shift's replacement method is FaceId, both sides drop by one and
        // the counter reads "1/2".
        if (isWifiOrGpsOrQr && !MISACommon.isMisa()) {
            if ((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.FaceId.value
            ) {
                requireView().findViewById<TextView>(R.id.tvRight)?.text = getString(
                    R.string.step,
                    "${total - (total - current) - 1}/${total - 1}"
                )
            }

        }
    }

    /**
     * Accurate mode with all landmarks and classifications; the minimum face size 0.15 is the
     * ratio of head width to image width, so smaller faces are ignored.
     */
    private fun setupDetectFace() {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.15f)
            .enableTracking()
            .build()
        faceDetection = FaceDetection.getClient(options)
    }

    /**
     * The null check keeps a single timer alive; callers that want a fresh one call stopTimer
     * first. The first tick comes after 1 ms and then every 1500 ms.
     */
    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
            //Set the schedule function and rate
            mTimerTask = object : TimerTask() {
                override fun run() {
                    mTimerHandler.post { countTimeDream() }
                }
            }
            mTimer?.schedule(mTimerTask, 1, 1500)
        }
    }

    /**
     * Cancels and purges the timer, then clears mTimer so the next startTimer builds a new one,
     * since a cancelled Timer cannot be scheduled again.
     */
    internal fun stopTimer() {
        try {
            if (mTimer != null) {
                mTimer?.cancel()
                mTimer?.purge()
                mTimer = null
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opening the credential asset and building the channel happen before the try, so an error
     * there reaches the caller and the consumer is not called. The image is scaled, then encoded
     * to bytes.
     */
    @Throws(IOException::class)
    internal fun verifyGrpc(bitmap: Bitmap?, consumer: ((Boolean) -> Unit)) {
        val timeSent = System.currentTimeMillis()
        val tlsBuilder = FileInputStream(
            MISACommon.assetFilePath(mActivity, MISACommon.credentialGrpc)
        ).use { TlsChannelCredentials.newBuilder().trustManager(it) }
        // Port 9900 with TLS credentials that trust the certificates read from the asset file; use
        // closes the file stream once the builder is made.
        val channel = Grpc.newChannelBuilderForAddress(MISACommon.ipGrpc, 9900, tlsBuilder.build()).build()
        try {
            callingService = true
            // Retry and done buttons are hidden while the request is in flight.
            requireView().findViewById<TextView>(R.id.tvRetry)?.gone()
            requireView().findViewById<TextView>(R.id.tvDone)?.gone()
            val request = Mface.VerifyRequest.newBuilder()
            // The client id is the device model and SDK level, for example "Pixel 7-34". Company
            // and person ids fall back to an empty string when no user is cached.
            request.setClientId("${Build.MODEL}-${Build.VERSION.SDK_INT}")
            request.setRequestId(UUID.randomUUID().toString())
            request.setTimestamp(System.currentTimeMillis())
            request.setCompanyId(
                AppPreferences.getCacheUserCAndB()?.userInfo?.tenantID ?: "")
            request.setPersonId(AppPreferences.getCacheUserCAndB()?.userInfo?.userID ?: "")
            val image =
                CropFaceAsyncTask.convertBitmapToByteArray(if (bitmap == null) null else MISACommon.scaleBitmap(
                    bitmap))
            request.setImage(ByteString.copyFrom(image))
            val stub = MFaceGrpc.newStub(channel)
            // Asynchronous call with a 10-second deadline; after it expires, onError runs with a
            // deadline error, so the consumer still receives false.
            stub
                .withDeadlineAfter(
                    10,
                    TimeUnit.SECONDS
                ).verify(request.build(), object : StreamObserver<Mface.VerifyResponse> {
                    override fun onNext(value: Mface.VerifyResponse?) {
                        try {
                            Log.e("face_cam", Gson().toJson(value))
                            callingService = false
                            // Only a MATCHED status counts as success; any other status gives the
                            // consumer false.
                            if (value!!.status == Mface.VerifyResponse.Status.MATCHED) {
                                consumer.invoke(true)
                                logElk(timeSent, true, "Detected")
                            } else {
                                consumer.invoke(false)
                                logElk(timeSent, false, "Not match")
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            callingService = false
                            Log.e("face_cam", e.toString())
                            logElk(timeSent, false, e.toString())
                        }

                    }

                    // Shuts the channel, then reports failure; a network, TLS or deadline error
                    // all end up here.
                    override fun onError(t: Throwable) {
                        channel.shutdown()
                        consumer.invoke(false)
                        callingService = false
                        Log.e("face_cam", t.toString())
                        logElk(timeSent, false, t.toString())
                    }

                    // Normal end of the call; the channel is closed here because each verify
                    // builds its own.
                    override fun onCompleted() {
                        channel.shutdown()
                    }

                })
        } catch (ex: Exception) {
            consumer.invoke(false)
            callingService = false
            MISACommon.handleException(ex)
            channel.shutdown()
            Log.e("face_cam", ex.toString())
            logElk(timeSent, false, ex.toString())
        }
    }

    /**
     * True only when the host is not isMisa, the shift allows replacement, face is required, the
     * replacement method is not FaceId, and this screen is not itself a Wi-Fi/GPS/QR step.
     */
    internal fun visibleButtonReplaceTimeKeeping(): Boolean {
        return !MISACommon.isMisa() && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true &&
                isRequireFace && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.id != ReplaceTimekeepingIdEnum.FaceId.value &&
                !this.isWifiOrGpsOrQr
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View) {
        try {
            // On a first run camera2 is still null here, since init() creates it at the end of
            // this method; the call has an effect only when the view is rebuilt while the fragment
            // keeps its camera.
            camera2?.onResume()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            setupDetectFace()
            // Play-services face detector built in fast mode without landmarks or tracking.
            detector =
                FaceDetector.Builder(mActivity).setTrackingEnabled(false).setLandmarkType(FaceDetector.NO_LANDMARKS)
                    .setMode(FaceDetector.FAST_MODE).build()
            val mFaceCamDetectFragment = this


            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    navigator.popFragment()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            requireView().findViewById<AppCompatImageView>(R.id.ivMore).onClick {
                // The options card is blocked while the cancel button is visible, which is the
                // case during detection; a warning is shown instead.
                if (requireView().findViewById<TextView>(R.id.tvCancel).visibility == View.VISIBLE) {
                    var textNotify = getString(R.string.show_warning_setting_face)
                    showMessage(textNotify)
                } else {
                    requireView().findViewById<CardView>(R.id.cardMore).visible()
                }

            }

            requireView().findViewById<CardView>(R.id.cardMore).onClick {
                // The options card re-requests camera permission through a callback tied to this
                // fragment.
                mActivity.requestPermissionCameras(CameraPermissionCallback(this))
            }


            requireView().findViewById<RelativeLayout>(R.id.rlTop).onClick {
                requireView().findViewById<CardView>(R.id.cardMore).gone()
            }

            // Delayed so the circle has been laid out; before layout its width is 0 and the circle
            // would get no height.
            Handler().postDelayed({
                initView2(mFaceCamDetectFragment)
            }, 200)
            initCountDown()

            // With no attachment or manager step, face is the last step and the button reads as
            // done; otherwise it reads as continue.
            requireView().findViewById<TextView>(R.id.tvDone)?.text = if (!requireAttacthment && !isManagerConfirmTimekeeping) {
                if (!MISACommon.isMisa())
                    getString(R.string.done3)
                else getString(R.string.done)
            } else {
                getString(R.string.continues2)
            }
            requireView().findViewById<TextView>(R.id.tvDone)?.setOnClickListener {
                MISACommon.disableView(it)
                // continueConsumer runs in every case; the fragment pops itself only when it is
                // the last step and not after a Wi-Fi/GPS/QR step.
                if (!requireAttacthment && !isManagerConfirmTimekeeping) {
                    if (isWifiOrGpsOrQr) {
                        continueConsumer.invoke()
                    } else {
                        continueConsumer.invoke()
                        navigator.popFragment()
                    }

                } else {
                    continueConsumer.invoke()
                }
            }
            // Retry puts the screen back into its detecting state: it hides the failure and
            // replacement views, shows the spinner, makes the progress circle green and resets it,
            // then restarts sampling with a new timer.
            requireView().findViewById<TextView>(R.id.tvRetry)?.setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnFail)?.gone()
                try {
                    camera2?.onResume()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }

                requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping)?.gone()
                requireView().findViewById<TextView>(R.id.tvDesReplace)?.gone()
                requireView().findViewById<TextView>(R.id.tvCancel)?.visible()

                MISACommon.disableView(it)
                requireView().findViewById<CircularProgressBar>(R.id.pgb)?.visible()
                requireView().findViewById<CircularProgressBar>(R.id.pgbStatus)?.gone()

                requireView().findViewById<TextView>(R.id.tvDes)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRetry)?.gone()
                requireView().findViewById<TextView>(R.id.tvDes)?.text = getString(R.string.detecting_face)
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)
                    ?.setProgressColor(Color.parseColor("#48c586"))
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.reset()
                // Same square-circle step as initView2, run again in case the width has changed.
                var param2 = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams
                if (requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)
                        ?.layoutParams is ConstraintLayout.LayoutParams
                ) {
                    param2 = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams as ConstraintLayout.LayoutParams
                }
                param2?.height = requireView().findViewById<DashedCircularProgress>(R.id.dashCircle).width
                requireView().findViewById<DashedCircularProgress>(R.id.dashCircle)?.layoutParams =
                    param2
                stopTimer()
                startTimer()
            }
            requireView().findViewById<TextView>(R.id.tvCancel)?.visible()
            // Cancel stops sampling, calls the count-down's finish handler directly, shows retry
            // and then leaves through the activity's back action.
            requireView().findViewById<TextView>(R.id.tvCancel)?.onClick {
                stopTimer()
                countDownTimer?.onFinish()
                requireView().findViewById<TextView>(R.id.tvRetry)?.visible()
                requireView().findViewById<TextView>(R.id.tvCancel)?.gone()
                mActivity.onBackPressed()
            }
            if (!MISACommon.isMisa()) {
                // The replacement texts are set only when the shift allows replacement by
                // something other than FaceId; ids other than Wi-Fi, QR and GPS leave the texts
                // untouched.
                if ((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.id != ReplaceTimekeepingIdEnum.FaceId.value) {
                    replaceTimekeepingData =
                        (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData
                    if (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Wifi.value) {
                        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).text =
                            getString(R.string.timekeeping_with_wifi)
                        requireView().findViewById<TextView>(R.id.tvDesReplace).text =
                            getString(R.string.retry_or_timekeeping_with_wifi)

                    } else if (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.QrCode.value) {
                        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).text =
                            getString(R.string.timekeeping_with_qr)
                        requireView().findViewById<TextView>(R.id.tvDesReplace).text =
                            getString(R.string.retry_or_timekeeping_with_qr)
                    } else if (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Gps.value) {
                        requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).text =
                            getString(R.string.timekeeping_with_gps)
                        requireView().findViewById<TextView>(R.id.tvDesReplace).text =
                            getString(R.string.retry_or_timekeeping_with_gps)
                    }
                }
            }

            // Passes the matching replacement flag to the overview fragment's timeSheetNow; the
            // GPS branch passes a bare true as the first argument. The QR branch closes this
            // screen's camera first.
            requireView().findViewById<TextView>(R.id.tvReplaceTimekeeping).setOnClickListener {
                MISACommon.disableView(it)
                if (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Wifi.value) {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        usingWifiAsReplace = true
                    )
                } else if (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.QrCode.value) {
                    camera2?.close()
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        usingQrAsReplace = true
                    )
                } else if (replaceTimekeepingData?.id == ReplaceTimekeepingIdEnum.Gps.value) {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        true
                    )
                }
            }
            setTextRight()

            // Creates the camera last, after all views and listeners are set.
            init()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends a log record asynchronously; every failure is caught here, so logging never affects
     * the verify result. A new client and Retrofit instance is built for each call.
     */
    fun logElk(sentTime: Long, detected: Boolean, mess: String) {
        try {
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(ElkLogInterceptor())
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val mRetrofit = Retrofit.Builder()
                .baseUrl(MISACommon.urlElk)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val apiService = mRetrofit.create(IElkLog::class.java)
            // runtime is the elapsed seconds rounded to a whole number by DecimalFormat("#"); for
            // example 2600 ms gives 2.6 and is shown as "3". sentTime holds the time of logging,
            // not the time of the request.
            val extra =
                Extra(
                    runtime = DecimalFormat("#").format((System.currentTimeMillis() - sentTime).toFloat() / 1000f)
                        .toString(),
                    sentTime = System.currentTimeMillis().toString(),
                    countRequest = callServiceFalseCount.toString(),
                    isDetected = detected
                )

            val log: ElkObject = ElkObject(
                message = mess,
                extra = extra
            )
            extra.runtime?.let {
                Log.e("log_runtime", it)
            } ?: run {
                Log.e("log_runtime", "0")
            }
            apiService.logElk(log).enqueue(ElkLogCallback())
            Log.e("elk_log", Gson().toJson(log))
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
            Log.e("elk_log", ex.toString())
        }
    }

    /**
     * Disposes the subscription if there is one, stops sampling and runs the count-down's finish
     * handler before the base class tears down.
     */
    override fun onDestroy() {
        if (disposable != null) {
            disposable?.dispose()
        }
        stopTimer()
        countDownTimer?.onFinish()
        super.onDestroy()
    }

    /**
     * Closes the camera and stops sampling while the screen is hidden; onResume reopens both.
     */
    override fun onPause() {
        if (camera2 != null) {
            camera2?.close()
            Log.e("face_cam", "camera pause")
        }
        stopTimer()
        countDownTimer?.onFinish()
        super.onPause()
    }

    /**
     * Stopping before starting means a resume always ends with exactly one fresh timer.
     */
    override fun onResume() {
        camera2?.onResume()
        super.onResume()
        stopTimer()
        startTimer()
    }

    /**
     * View callback that forwards the result to the optional consumer; it does nothing when the
     * consumer is null.
     */
    override fun onSuccessTimeKeepingNow() {
        timeKeepingNowConsumer?.invoke()
    }

    /**
     * Override
     */
    override fun getPresenter(): FaceCamDetectPresenter {
        // Shares the base fragment's compositeDisposable, so the presenter's subscriptions are
        // cleared with the fragment's.
        return FaceCamDetectPresenter(this, compositeDisposable)
    }

    /**
     * Override
     */
    override fun getLayoutId(): Int {
        return com.cyretro.c.amis.R.layout.fragment_face_cam_detect
    }
}
