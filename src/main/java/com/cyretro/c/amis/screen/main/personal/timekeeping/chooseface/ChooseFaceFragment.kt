/*
 * Lets the user register four face photos and uploads them to a face service over gRPC. initView
 * subscribes to EventBus, builds a face detector and calls initData, which fills the four path
 * slots from a cached GetPerson JSON and sets up the buttons and a 2x2 grid. When a
 * TakePhotoSettingEvent brings four files, the handler stores their paths, refreshes the grid and
 * layout, then calls addPerson. addPerson scales and encodes each image and sends them with the
 * cached user identity; a response code of 200 marks the face as set and tells the presenter. Each
 * outcome is posted to an ELK endpoint through logElk.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.vision.face.FaceDetector
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.ByteString
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.TakePhotoSettingEvent
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.CameraPermissionCallback
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.ElkLogCallback
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.ElkLogInterceptor
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.ElkObject
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.Extra
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectDemoFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.facecamdetect.IElkLog
import io.grpc.Grpc
import io.grpc.ManagedChannel
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import java.io.FileInputStream
import java.text.DecimalFormat
import mface.MFaceGrpc
import mface.Mface
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ChooseFaceFragment : BaseFragment<ChooseFacePresenter>() {

    /**
     * Assigned in initRecyclerView; onTakePhotoSettingEvent reads it, so an event before that
     * point throws and is absorbed by the handler's catch.
     */
    lateinit var faceAdapter: Adapter

    /**
     * Chooses between the "set again" and "set now" layouts. It is set by newInstance, by the
     * photo event and by a 200 response.
     */
    var isSettingFace: Boolean = false

    private var isWorkingShift: Boolean = false

    /**
     * Called when the back icon is tapped, before the fragment is popped.
     */
    var continueConsumer: (() -> Unit)? = null

    lateinit var detector: FaceDetector

    /**
     * One slot per photo, and null means that slot has no image yet. After a photo event this
     * field is pointed at the adapter's list, so both refer to the same paths.
     */
    private var listFaceImagePath: ArrayList<String?> = arrayListOf(null, null, null, null)

    override fun initView(view: View) {
        try {
            // Paired with the unregister in onDestroy, so photo events reach this fragment only
            // while it exists.
            EventBus.getDefault().register(this)
            detector = FaceDetector.Builder(mActivity)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build()
            // Runs after the detector is built and once the view exists, because initData looks up
            // its views through requireView().
            initData()
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                continueConsumer?.invoke()
                navigator.popFragment()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).onClick {
                mActivity.requestPermissionCameras(CameraPermissionCallback(this))
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDetectDemo).onClick {
                navigator.addFragment(R.id.flRoot, FaceCamDetectDemoFragment())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun addPerson() {
        try {
            // Taken before the channel is opened, so logElk reports the time from here until the
            // response arrives.
            val timeStart = System.currentTimeMillis()
            showDialogLoading()
            val channel: ManagedChannel
            // A TLS channel to ipGrpc on port 9900 that trusts the certificate read from an asset
            // file. The use block closes the file stream once the credentials are built.
            val channelBuilder = Grpc.newChannelBuilderForAddress(
                MISACommon.ipGrpc, 9900,
                FileInputStream(
                    MISACommon.assetFilePath(mActivity, MISACommon.credentialGrpc)
                ).use { certStream ->
                    TlsChannelCredentials.newBuilder()
                        .trustManager(certStream)
                        .build()
                }
            )
            channel = channelBuilder.build()
            val asyncStub = MFaceGrpc.newStub(channel)
            val listImage = arrayListOf<ByteString>()
            // Decodes, scales and converts each of the four slots in order, so the request holds
            // the images in slot order.
            for (item in listFaceImagePath) {
                val img = BitmapFactory.decodeFile(item)
                try {
                    val byteFace = MISACommon.convertBitmapToByteArray(MISACommon.scaleBitmap(img))
                    listImage.add(
                        ByteString.copyFrom(
                            byteFace, 0, byteFace?.size ?: 0
                        )
                    )
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    val byteFace = MISACommon.convertBitmapToByteArray(MISACommon.scaleBitmap(img))
                    listImage.add(
                        ByteString.copyFrom(
                            byteFace, 0, byteFace?.size ?: 0
                        )
                    )
                }
            }
            // When a cached user field is missing, an empty string is sent in its place.
            val addPersonRequest = Mface.AddPersonRequest.newBuilder()
                .setCompanyId(AppPreferences.cacheUserCAndB?.userInfo?.tenantID ?: "")
                .setPerson(
                    Mface.Person.newBuilder().setId(
                        AppPreferences.cacheUserCAndB?.userInfo?.userID ?: ""
                    )
                        .setName(AppPreferences.cacheUserCAndB?.userInfo?.fullName ?: "").setPosition(
                            AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName ?: ""
                        ).build()
                )
                .addAllImages(
                    listImage
                )
                .build()
            // The call is asynchronous, and the observer's callbacks arrive off the main thread.
            // For that reason the UI changes are posted with runOnUiThread.
            asyncStub.addPerson(addPersonRequest, object : StreamObserver<Mface.AddPersonResponse> {
                override fun onNext(value: Mface.AddPersonResponse?) {
                    hideDialogLoading()
                    mActivity.runOnUiThread {
                        // Only code 200 counts as success. It sets the flag, stores IS_HAS_FACE
                        // and asks the presenter to update timekeeping; any other code is only
                        // logged.
                        if (value?.code == 200) {
                            isSettingFace = true
                            // Every outcome is logged with detected set to true. The success_,
                            // fail_, error_ and exception_ prefixes tell the cases apart.
                            logElk(timeStart, true, "success_$value")
                            AppPreferences.setBoolean(MISAConstant.IS_HAS_FACE, true)
                            mPresenter.updateIsTimeKeeping()
                        } else {
                            logElk(timeStart, true, "fail_$value")
                        }
                    }
                }

                override fun onError(t: Throwable?) {
                    mActivity.runOnUiThread { hideDialogLoading() }
                    // The channel is shut down on error and on completion.
                    channel.shutdown()
                    logElk(timeStart, true, "error_$t")
                }

                override fun onCompleted() {
                    mActivity.runOnUiThread { hideDialogLoading() }
                    channel.shutdown()
                }
            })
        } catch (e: Exception) {
            // timeStart is out of scope here, so the current time is passed and the reported
            // runtime is about "0".
            logElk(System.currentTimeMillis(),true,"exception_$e")
            MISACommon.handleException(e)
        }
    }

    private fun initData() {
        try {
            // Cached result of an earlier person lookup, read as JSON only when the user already
            // has face data.
            val cacheInfoGetPerson = AppPreferences.cacheGetPersonGRPC
            if (isSettingFace) {
                if (!cacheInfoGetPerson.isNullOrEmptyOrBlankValue()) {
                    val json: JsonObject = JsonParser().parse(cacheInfoGetPerson) as JsonObject
                    val jsonObjectFace = json.get("imageUrls_") as JsonArray
                    if (jsonObjectFace.size() > 0) {
                        // toString() on a JSON string keeps its quotes, so they are stripped. For
                        // example, "a.jpg" with quotes becomes a.jpg. Four elements are read
                        // whenever the array is non-empty.
                        listFaceImagePath[0] = jsonObjectFace[0].toString().replace("\"", "")
                        listFaceImagePath[1] = jsonObjectFace[1].toString().replace("\"", "")
                        listFaceImagePath[2] = jsonObjectFace[2].toString().replace("\"", "")
                        listFaceImagePath[3] = jsonObjectFace[3].toString().replace("\"", "")
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnHasSetting).visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvDetectDemo).visible()
                }
            } else {
                // With no face set yet, the demo link is hidden and the setting button is dimmed
                // to half opacity and disabled.
                requireView().findViewById<AppCompatTextView>(R.id.tvDetectDemo).gone()
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).isEnabled = false
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).alpha = 0.5F
            }
            // The button state and layout are applied before the grid, so the grid is created from
            // the slots as they are after loading.
            validateButton()
            settingFace()
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            // Two columns lay the four photos out as a 2x2 grid.
            requireView().findViewById<RecyclerView>(R.id.rvDataFace).layoutManager =
                GridLayoutManager(context, 2)
            faceAdapter = Adapter(listFaceImagePath) { }
            requireView().findViewById<RecyclerView>(R.id.rvDataFace).adapter =
                faceAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Switches the whole screen between two states. The set state shows "set again", the result
     * panel and the demo link, and re-enables the button at full opacity. The unset state shows
     * the title, the description and "set now".
     */
    private fun settingFace() {
        try {
            if (isSettingFace) {
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).text =
                    getString(R.string.setting_again)
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingTitle).gone()
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingDescription).gone()
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).alpha = 1F
                requireView().findViewById<LinearLayout>(R.id.lnHasSetting).visible()
                requireView().findViewById<AppCompatTextView>(R.id.tvDetectDemo).visible()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnHasSetting).gone()
                requireView().findViewById<AppCompatTextView>(R.id.tvDetectDemo).gone()
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).text =
                    getString(R.string.setting_now)
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingTitle).visible()
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingDescription).visible()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButton() {
        for (item in listFaceImagePath) {
            if (item == null) {
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).alpha =
                    0.5F
                requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).isEnabled =
                    false
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).alpha = 1F
        requireView().findViewById<AppCompatTextView>(R.id.tvSettingNow).isEnabled = true
    }

    /**
     * Builds a new OkHttp client with ElkLogInterceptor and a lenient Gson Retrofit service on
     * every call, then posts one ElkObject.
     */
    fun logElk(sentTime: Long, detected: Boolean, mess: String) {
        try {
            val okHttpClient =
                OkHttpClient.Builder().apply {
                    addInterceptor(ElkLogInterceptor())
                }.build()
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofitElkLog = Retrofit.Builder()
                .baseUrl(MISACommon.urlElk)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(IElkLog::class.java)
            // runtime is the elapsed milliseconds divided by 1000 and formatted with the "#"
            // pattern, which drops decimals. For example, 2600 ms gives 2.6, which rounds to "3".
            // sentTime is stamped with the current time, not the start time passed in.
            val extra = Extra(runtime = DecimalFormat("#").format(((System.currentTimeMillis() - sentTime).toFloat()) / 1000).toString(), sentTime = System.currentTimeMillis().toString(), countRequest = "1", isDetected = detected, setup_face = "setup_face")
            val elkObject =
                ElkObject(
                    message = mess,
                    extra = extra
                )
            Log.e("log_runtime",extra.runtime ?: "0")
            // enqueue returns at once, and ElkLogCallback handles the reply later. The JSON log
            // below is written before any reply arrives.
            retrofitElkLog.logElk(
                elkObject
            )
                .enqueue(ElkLogCallback())
            Log.e("elk_log", Gson().toJson(elkObject))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            Log.e("elk_log", e.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Receives the four captured files. Null files or a null list leave null paths. A list with
     * fewer than four files throws, and the catch absorbs it.
     */
    @Subscribe
    fun onTakePhotoSettingEvent(event: TakePhotoSettingEvent) {
        try {
            isSettingFace = true
            faceAdapter.listPath[0] = event.file?.get(0)?.absolutePath
            faceAdapter.listPath[1] = event.file?.get(1)?.absolutePath
            faceAdapter.listPath[2] = event.file?.get(2)?.absolutePath
            faceAdapter.listPath[3] = event.file?.get(3)?.absolutePath
            // Points the field at the adapter's list, so later reads of the slots see the new
            // paths.
            listFaceImagePath = faceAdapter.listPath
            faceAdapter.notifyDataSetChanged()
            settingFace()
            validateButton()
            // The upload comes last, so the grid and layout already show the new photos while the
            // loading dialog runs.
            addPerson()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ChooseFacePresenter {
        // The presenter shares this fragment's compositeDisposable.
        return ChooseFacePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int = R.layout.choose_face_fragment

    companion object {
        /**
         * The values are set on the instance and not in the bundle. A null isSettingFace becomes
         * false.
         */
        fun newInstance(isSettingFace: Boolean? = false, isWorkingShift: Boolean, continueConsumer: () -> Unit): ChooseFaceFragment {
            val bundle = Bundle()
            val fragment = ChooseFaceFragment()
            fragment.arguments = bundle
            fragment.isSettingFace = isSettingFace ?: false
            fragment.isWorkingShift = isWorkingShift
            fragment.continueConsumer = continueConsumer
            return fragment
        }
    }
}
