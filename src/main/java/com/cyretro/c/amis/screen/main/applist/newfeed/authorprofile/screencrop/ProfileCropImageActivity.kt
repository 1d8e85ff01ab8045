/*
 * Lets the user crop a picture for the profile cover and upload it. initView reads the image URI
 * and a new-or-edit flag from the intent. It loads the image into the crop view, scaled to a fixed
 * width, and wires the back and done buttons. Tapping done saves the crop to a temp file, and the
 * completion listener passes that file to the presenter. On upload success the activity returns
 * RESULT_OK with a result extra and closes; on failure it shows an error message.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.screencrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class ProfileCropImageActivity : BaseActivity<ProfileCropImagePresenter>(),IBaseView,IProfileCropImageActivity.IProfileCropImageActivityView {
    /**
     * Intent extra keys: the launching screen must send PUTEXTRA_IMAGE_URI, and the screen
     * receiving the result reads RESULT_DATA_CROP_DONE.
     */
    private val PUTEXTRA_IMAGE_URI = "PUTEXTRA_IMAGE_URI"
    private val RESULT_DATA_CROP_DONE = "RESULT_DATA_CROP_DONE"
    private var uriReceive: String? = null
    /**
     * Holds the CHECK_EDIT_OR_NEW extra; null when the caller did not send it.
     */
    private var mCheckEditOrNew: String? = null
    override fun initView() {
       window.statusBarColor = ContextCompat.getColor(this@ProfileCropImageActivity, R.color.black)
        getImageUriReceive()
        initEvents()


    }
    private fun getImageUriReceive() {
        try {
            val intent = intent
            uriReceive = intent.getStringExtra(PUTEXTRA_IMAGE_URI)
            mCheckEditOrNew = intent.getStringExtra("CHECK_EDIT_OR_NEW")
            //get image with Glide and resize image
            Glide.with(this)
                .asBitmap()
                .load(uriReceive)
                .into(object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        // Scales to a width of 1016 pixels and keeps the aspect ratio, so a
                        // 2032x1524 image becomes 1016x762.
                        val w = 1016
                        // Multiplying before dividing keeps integer precision; dividing height by
                        // width first would truncate to 0 or 1 for most images.
                        val h = resource.height * w / resource.width
                        val bitmap = Bitmap.createScaledBitmap(resource, w, h, true)
                        findViewById<CropImageView>(R.id.ivImageCropDone).setImageBitmap(bitmap)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun initEvents() {
      try {
          val ivBackProfile = findViewById<AppCompatImageView>(R.id.ivBackProfile)
          ivBackProfile.setOnClickListener { v ->
              MISACommon.disableView(v)
              finish()
          }
          val tvCropImageSuccess = findViewById<TextView>(R.id.tvCropImageSuccess)
          tvCropImageSuccess.setOnClickListener { v ->
              MISACommon.disableView(v)
              // Only the exact value IMAGE_NEW is passed on as new; any other value, including
              // null, is sent as IMAGE_EXISTS, which the presenter maps to a different upload
              // type.
              if (mCheckEditOrNew == "IMAGE_NEW"){
                  onCropImage("IMAGE_NEW")
              }else{
                  onCropImage("IMAGE_EXISTS")

              }
          }
      }catch (ex:Exception){
          MISACommon.handleException(ex)
      }
    }

    override fun getPresenter(): ProfileCropImagePresenter {
        return ProfileCropImagePresenter(this,
            CompositeDisposable()
        )
    }
    /* *
     * @Description: On crop image done
     * @Param: checkNewOrEditImage
     */

    private fun onCropImage(checkNewOrEditImage: String) {
        val cropImageView = findViewById<CropImageView>(R.id.ivImageCropDone)
        // The listener is registered on each tap before the save starts, so it is in place when
        // the save completes; an unsuccessful result is ignored.
        cropImageView.setOnCropImageCompleteListener { view, result ->
            if (result.isSuccessful) {
                // result.uri points at the temp file created below, and its path becomes the
                // upload source.
                mPresenter.changeCoverImageProfile(File(result.uri.path), checkNewOrEditImage)
            }
        }
        val filename = "temp " + System.currentTimeMillis()
        // createTempFile adds random characters to the prefix, so repeated crops get distinct
        // files in the app's external Pictures directory.
        val file = File.createTempFile(
            filename, ".png",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        val imageUri = Uri.fromFile(file)
        // Starts an asynchronous save; the upload starts from the completion listener once it is written.
        cropImageView.saveCroppedImageAsync(imageUri)
    }

    /**
     * Called by the presenter after the upload succeeds; the launching screen can check
     * RESULT_DATA_CROP_DONE to learn that the cover changed.
     */
    override fun changeCoverImageProfileSuccess() {
        val intent = Intent()
        intent.putExtra(RESULT_DATA_CROP_DONE, "resultDone")
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayoutID(): Int {
       return R.layout.activity_profile_crop_image
    }

    /**
     * Shows the generic ApplicationError string; the presenter hides the loading dialog right
     * after this call.
     */
    override fun onFailed() {
        val error = resources.getString(R.string.ApplicationError)
        showMessage(error)
    }

}
