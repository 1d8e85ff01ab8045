/*
 * Shows a cover image given by a Uri string, lets the user crop it, saves the crop to a temporary
 * PNG and passes that file to the presenter for upload. initView reads the intent extras, starts a
 * Glide load into the crop view, then wires the buttons. Confirm registers a completion listener
 * and starts an async save, and the listener starts the upload. When the upload succeeds,
 * changeCoverImageGroupSuccess returns the saved Uri to the caller.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.banner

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
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class GroupImageCropActivity : BaseActivity<GroupImageCropPresenter>(),
    IGroupImageCrop.IGroupImageCropView {


    /**
     * Keys for the extras this screen reads and returns; callers must use the same strings.
     * CHECK_EDIT_OR_NEW carries IMAGE_NEW or IMAGE_EXISTS.
     */
    companion object {
        const val PUTEXTRA_IMAGE_URI = "PUTEXTRA_IMAGE_URI"
        const val CHECK_EDIT_OR_NEW = "CHECK_EDIT_OR_NEW"
        const val INTENT_GROUP_ID = "INTENT_GROUP_ID"
        const val IMAGE_EXISTS = "IMAGE_EXISTS"
        const val IMAGE_NEW = "IMAGE_NEW"
        const val RESULT_DATA_CROP_IMAGE_DONE = "RESULT_DATA_CROP_IMAGE_DONE"
        const val RESULT_INTENT = 987
    }

    //đường dẫn đến ảnh cover được crop
    private var mImageCropPath: String? = null
    private var uriReceive: String? = null
    private var mCheckEditOrNew: String? = null
    /**
     * Never null after getImageUriReceive, because getIntExtra falls back to -1 when the extra is
     * absent.
     */
    private var mGroupID: Int? = null


    /**
     * Lấy uri ảnh bìa được truyền vào màn hình
     */
    private fun getImageUriReceive() {
        try {
            uriReceive = intent.getStringExtra(PUTEXTRA_IMAGE_URI)
            mCheckEditOrNew = intent.getStringExtra(CHECK_EDIT_OR_NEW)
            mGroupID = intent.getIntExtra(INTENT_GROUP_ID, -1)
            // The load is asynchronous, so the crop view stays empty until onResourceReady runs.
            Glide.with(this).asBitmap().load(uriReceive).into(object :
                CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                // Scaling uses integer division, e.g. 2032x1524 gives 1016x(1016*1524/2032) =
                // 1016x762.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    //nén ảnh về chiều rộng 1016, giữ tỉ lệ
                    val bitmap =
                        Bitmap.createScaledBitmap(
                            resource,
                            1016,
                            1016 * resource.height / resource.width,
                            true
                        )
                    findViewById<CropImageView>(R.id.ivImageCropDone).setImageBitmap(bitmap)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /***
     * Khởi tạo các sự kiện cho màn hình
     */
    private fun initEvents() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBackProfile).setOnClickListener {
                MISACommon.disableView(it)
                finish()
            }
            // Any mode other than IMAGE_NEW, including a missing extra, takes the IMAGE_EXISTS
            // branch.
            findViewById<TextView>(R.id.tvCropImageSuccess).setOnClickListener { // thực hiện việc crop ảnh bìa
                MISACommon.disableView(it)
                if (mCheckEditOrNew == IMAGE_NEW) {
                    onCropImage(IMAGE_NEW)
                } else {
                    onCropImage(IMAGE_EXISTS)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Cắt ảnh  cover
     */
    private fun onCropImage(checkNewOrEditImage: String?) {

        try {
            // The listener is set again on every tap and replaces the previous one. The path is
            // stored before the upload so that changeCoverImageGroupSuccess can return it. If the
            // result has no path, nothing is uploaded.
            findViewById<CropImageView>(R.id.ivImageCropDone).setOnCropImageCompleteListener { _, result ->
                if (result.isSuccessful) {
                    mImageCropPath = result.uri.toString()
                    result.uri?.path?.let { mPresenter.uploadImageGroup(File(it), checkNewOrEditImage, mGroupID) }
                }
            }

            // The millisecond timestamp in the prefix, plus the random part that createTempFile
            // adds, gives each crop its own file name.
            val file = File.createTempFile(
                "temp ${System.currentTimeMillis()}", /* prefix */
                ".png", /* suffix */
                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
            )
            val uriFile = Uri.fromFile(file)
            // The cropped bitmap is written to this file off the main thread, and the listener
            // above fires when the write completes.
            findViewById<CropImageView>(R.id.ivImageCropDone).saveCroppedImageAsync(uriFile)
            // The upload is started from the completion listener once the crop has been written
            // to this file.

        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    /**
     * The presenter calls this when the upload succeeds. The caller receives the local file Uri of
     * the crop under RESULT_DATA_CROP_IMAGE_DONE, together with RESULT_OK.
     */
    override fun changeCoverImageGroupSuccess() {
        // fire intent về trả về đường dẫn ảnh mới
        val intentReturn = Intent()
        intentReturn.putExtra(RESULT_DATA_CROP_IMAGE_DONE, mImageCropPath)
        setResult(Activity.RESULT_OK, intentReturn)
        finish()
    }

    /**
     * The extras and the image load are set up before the click handlers that depend on
     * mCheckEditOrNew are attached.
     */
    override fun initView() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        getImageUriReceive()
        initEvents()
    }

    override fun getPresenter(): GroupImageCropPresenter {
        return GroupImageCropPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_profile_crop_image
    }

    override fun uploadFileSuccess(idFileUpload: String?) {

    }

    /**
     * The presenter calls this when the upload fails. It does nothing, so the screen stays open
     * and the user can tap confirm again.
     */
    override fun onFailed() {
    }
}
