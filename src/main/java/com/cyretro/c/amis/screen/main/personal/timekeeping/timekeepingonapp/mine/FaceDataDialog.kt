/*
 * Shows the face images stored in the cached person data, or an upload prompt when there are none.
 * initView parses the cached JSON string and reads its "imageUrls_" array. It passes up to the
 * first four entries to loadImage, which fills four fixed image slots through Glide. The reload
 * button runs the caller's onReloadConsumer and then closes the dialog, so the caller decides what
 * happens next. A face detector is built when the view is set up and released in onDestroyView.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.gms.vision.face.FaceDetector
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * onReloadConsumer runs when the reload/upload text is tapped, before the dialog is dismissed.
 */
class FaceDataDialog(val onReloadConsumer: () -> Unit) : BaseDialogFragment() {

    /**
     * Assigned in initView; onDestroyView releases it only after checking that it was assigned.
     */
    lateinit var detector: FaceDetector

    override fun initView(view: View) {
        try {
            detector = FaceDetector.Builder(mActivity).setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.NO_LANDMARKS).setMode(FaceDetector.FAST_MODE).build()
            requireView().findViewById<ImageView>(R.id.icClose).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvReload).setOnClickListener {
                MISACommon.disableView(it)
                // The consumer runs before dismiss, so it executes while the dialog is still
                // showing.
                onReloadConsumer.invoke()
                dismiss()
            }
            val cbData = AppPreferences.cacheGetPersonGRPC
            // A null, empty or blank cache ends in the same "no face data" state as an empty image
            // array.
            if (!cbData.isNullOrEmptyOrBlankValue()) {
                val jsonElement = JsonParser().parse(cbData)
                // If the cache is not a JSON object, or "imageUrls_" is absent or not an array,
                // the cast throws and the catch below leaves the layout's default texts.
                val jsonObj: JsonObject = jsonElement as JsonObject
                val arrImg = jsonObj["imageUrls_"] as JsonArray
                if (arrImg.size() > 0) {
                    // toString on a JSON string element keeps its quotes, so "a.jpg" arrives with
                    // quote marks, and the replace strips them to a.jpg.
                    var url = arrImg[0].toString()
                    url = url.replace("\"", "")
                    loadImage(url, requireView().findViewById<ImageView>(R.id.img1))


                    // Each extra slot fills only if the array has that many entries; entries past
                    // index 3 are ignored and unfilled slots keep their layout defaults.
                    if (arrImg.size() > 1) {
                        url = arrImg[1].toString()
                        url = url.replace("\"", "")
                        loadImage(url, requireView().findViewById<ImageView>(R.id.img2))
                    }

                    if (arrImg.size() > 2) {
                        url = arrImg[2].toString()
                        url = url.replace("\"", "")
                        loadImage(url, requireView().findViewById<ImageView>(R.id.img3))
                    }

                    if (arrImg.size() > 3) {
                        url = arrImg[3].toString()
                        url = url.replace("\"", "")
                        loadImage(url, requireView().findViewById<ImageView>(R.id.img4))
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvReload)
                        .text = mActivity.getString(R.string.upload)
                    requireView().findViewById<TextView>(R.id.tv)
                        .text = mActivity.getString(R.string.no_face_data)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvReload)
                    .text = mActivity.getString(R.string.upload)
                requireView().findViewById<TextView>(R.id.tv)
                    .text = mActivity.getString(R.string.no_face_data)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        // Without the check, releasing a detector that was never assigned would throw
        // UninitializedPropertyAccessException.
        if (::detector.isInitialized) detector.release()
        super.onDestroyView()
    }

    private fun loadImage(url: String, imageView: ImageView) {
        Glide
            .with(mActivity)
            .load(url)
            .transform(
                CenterCrop(), RoundedCorners(
                    mActivity.resources.getDimensionPixelSize(
                        R.dimen.radius_medium
                    )
                )
            )
            .into(imageView)
    }

    override fun getLayoutWidth(): Int {
        // The dialog is the screen width minus the _50sdp dimension.
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_face_data
    }
}
