/*
 * Adds one option to an existing post's poll, optionally with an uploaded image. The user types
 * the option text and, when the dialog was opened with hasImage true, picks one image. Save stays
 * greyed out until both are present. On Save, the image, if one is needed, is uploaded first
 * (files of 2 MiB and up are scaled down before that), then the returned file ID goes into the
 * option and a poll-image attachment on postEntity, and the post is sent to the add-option API. On
 * success the caller's callback runs and the dialog closes. On any failure only the loading dialog
 * is hidden, so the user can try again.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.postdetail.dialogs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.file.ResponseUploadFile
import com.cyretro.c.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.c.amis.data.entities.newsfeed.PostEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.android.synthetic.main.dialog_add_poll_option.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class AddPollOptionDialog : BaseDialogFragment() {

    /**
     * Only the value true turns on the image picker and the upload step; false and null both mean
     * a text-only option.
     */
    var hasImage: Boolean? = false

    override fun getLayoutId(): Int {
        return R.layout.dialog_add_poll_option
    }

    var image: FileModel? = null
    var addPollSuccessConsumer: (() -> Unit)? = null

    var postEntity: PostEntity? = null

    /**
     * Remembers the attachment object this dialog put into postEntity's attachment list, so a
     * later Save can find and remove that same object.
     */
    private var addedAttachment: PostEntity.PollImageAttach? = null

    /**
     * Holds the upload subscription so that onDestroyView can cancel a request still in flight
     * when the view goes away.
     */
    private val uploadDisposable = CompositeDisposable()

    override fun getLayoutWidth(): Int {
        // The dialog is the screen width minus the _24sdp dimension, which leaves a margin at the
        // sides.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    companion object {

        fun newInstance(
            hasImage: Boolean?,
            postEntity: PostEntity,
            addPollSuccessConsumer: () -> Unit,
        ): AddPollOptionDialog {
            // The three values are assigned straight to public fields, and the Bundle stays empty.
            val args = Bundle()
            val fragment = AddPollOptionDialog()
            fragment.arguments = args
            fragment.hasImage = hasImage
            fragment.postEntity = postEntity
            fragment.addPollSuccessConsumer = addPollSuccessConsumer
            return fragment
        }
    }

    override fun initView(view: View) {
        try {
            // The picker is shown only when an image is expected, which keeps it in step with the
            // image check in canSave.
            if (hasImage == true){
                ivSelectImage.visibility = View.VISIBLE
            }else{
                ivSelectImage.visibility = View.GONE
            }
            ivSelectImage.setOnClickListener {
                // The chooser opens only from the permission callback, in single-selection mode,
                // and the first picked item becomes the option's image. It is drawn with 6 px
                // rounded corners and no padding, then the Save button state is refreshed.
                mActivity.requestPermissionCameras {
                    ChooseImageDialogFragment.newInstance(ArrayList(), EChooseImageType.SINGLE)
                        .setDoneConsumer { it ->
                            image = it[0]
                            //set Image
                            Glide.with(mActivity).asBitmap().load(image?.path).fitCenter()
                                .apply(
                                    RequestOptions.bitmapTransform(
                                        RoundedCorners(
                                            6
                                        )
                                    )
                                )
                                .into(ivSelectImage)
                            ivSelectImage.setPadding(0, 0, 0, 0)
                            validateButtonSave()
                        }
                        .show(childFragmentManager, null)
                }
            }

            imgCancel.setOnClickListener {
                dismiss()
            }

            tvCancel.setOnClickListener {
                dismiss()
            }

            tvSave.setOnClickListener {
                // A tap while canSave is false does nothing, so the button's grey look is the only
                // sign that it is blocked.
                if (canSave()) {
                    mActivity.showDialogLoading()
                    // Upload and add-option run one after the other: addPollOption is called only
                    // from the upload success callback, with the first uploaded file entry. If
                    // either call fails, the loading dialog is hidden and this dialog stays open.
                    if (hasImage == true){
                        uploadImage(image) {
                            addPollOption(it) {
                                try {
                                    mActivity.hideDialogLoading()
                                    addPollSuccessConsumer?.invoke()
                                    dismiss()
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                        }
                    } else {
                        // With no image step, the API call goes out at once and a null entity is
                        // passed in.
                        addPollOption(null) {
                            try {
                                mActivity.hideDialogLoading()
                                addPollSuccessConsumer?.invoke()
                                dismiss()
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }
                    }
                }
            }

            ivClearText.setOnClickListener {
                // Setting empty text also fires the TextWatcher, which hides the clear icon.
                edt.setText("")
                validateButtonSave()
            }

            edt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    try {
                        // The clear icon shows only when the text has some non-blank content.
                        if (edt.text.toString().isNullOrEmptyOrBlankValue()) {
                            ivClearText.visibility = View.GONE
                        } else {
                            ivClearText.visibility = View.VISIBLE
                        }
                        validateButtonSave()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun canSave(): Boolean {
        return try {
            // True only when the text is not blank and, in image mode, an image has been picked.
            // For example, text "A" with hasImage true and no image gives false, and the same text
            // with hasImage false gives true. Any exception counts as false.
            !(((edt.text.toString().isNullOrEmptyOrBlankValue())) || ((hasImage == true && image == null)))
        } catch (e: Exception) {
            MISACommon.handleException(e)
            false
        }
    }

    fun validateButtonSave() {
        if (canSave()) {
            // Only the colours change here. Whether a click does anything is still decided by
            // canSave in the click listener.
            tvSave.setTextColor(resources.getColor(R.color.white))
            tvSave.setBackgroundResource(R.drawable.selector_button_blue)
        } else {
            tvSave.setTextColor(resources.getColor(R.color.black))
            tvSave.setBackgroundResource(R.drawable.selector_button_gray)
        }
    }

    private fun addPollOption(entity: DataUploadFileEntity?, addPollOptionSuccessConsumer: () -> Unit) {
        // The post's existing option list is reused and emptied, so the request carries only the
        // one new option. When postEntity or its pollDetail is null, the list stays local and the
        // request body is a new PostEntity().
        var listOption = postEntity?.pollDetail?.listOption
        if (listOption == null) {
            listOption = arrayListOf()
        } else {
            listOption.clear()
        }
        postEntity?.pollDetail?.listOption = listOption
        // The uploaded file ID goes on the option only in image mode.
        val imageID = if (hasImage == true){
            entity?.fileID ?: null
        }else{
            null
        }

        listOption.add(
            ListOptionPoll(
                Description = edt.text.toString(),
                CreatedBy = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ModifiedBy = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                OptionImage = imageID
            )
        )

        // The attachment list is appended to, not cleared, so earlier attachments on the post are
        // sent as well. An attachment added by an earlier Save here is replaced.
        if (hasImage == true){
            var listAttachment = postEntity?.listAttachment
            if (listAttachment == null) {
                listAttachment = arrayListOf()
            }
            postEntity?.listAttachment = listAttachment
            addedAttachment?.let { listAttachment.remove(it) }
            // Both fileID and fileName are set to the file ID the server returned.
            val attachment = PostEntity.PollImageAttach(
                fileID = entity?.fileID,
                fileType = "1",
                fileName = entity?.fileID
            )
            addedAttachment = attachment
            listAttachment.add(attachment)
        }

        //Gọi api thêm lựa chọn thăm dò
        BaseModel().async(
            CompositeDisposable(),
            apiService.addPollOption(postEntity ?: PostEntity()),
            object : ICallbackResponse<ArrayList<ListOptionPoll?>> {
                // The dialog stays open with its input intact, so Save can be pressed again.
                override fun onFail(error: String?) {
                    try {
                        mActivity.hideDialogLoading()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onSuccess(response: ArrayList<ListOptionPoll?>?) {
                    // The caller's callback hides the loading dialog, notifies the owner and
                    // dismisses.
                    addPollOptionSuccessConsumer.invoke()
                }
            })
    }

    fun uploadImage(image: FileModel?, uploadSuccessConsumer: ((DataUploadFileEntity?) -> Unit)?) {
        val compositeDisposable = CompositeDisposable()
        var requestBody = image?.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Whole MiB from integer division, for example 2,500,000 bytes / 1024 / 1024 = 2. Image
        // and its file must be non-null, or the !! throws. On the Save path canSave makes sure an
        // image exists.
        val sizeInMb = image?.file?.length()!! / 1024 / 1024
        var resizedCopy: File? = null
        // Files over 1 MB are scaled down before upload
        if (sizeInMb > 1L) {
            val bitmap = BitmapFactory.decodeFile(image?.path)
            // Both sides are divided by the whole MiB count, for example a 4000×3000 bitmap from a
            // 2 MiB file becomes 2000×1500. Files under 2 MiB give 1, fail the check above and are
            // sent unchanged.
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width / sizeInMb).toInt(),
                (bitmap.height / sizeInMb).toInt(),
                false
            )
            // The scaled copy goes to the public DCIM folder as the original name plus "_resize".
            // If writing it throws, requestBody stays the original file. The copy is deleted when
            // the upload ends.
            val resizedFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                image?.file?.name + "_resize"
            )
            resizedCopy = resizedFile
            try {
                FileOutputStream(resizedFile).use { stream ->
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    stream.flush()
                }
                bitmap.recycle()
                scaledBitmap.recycle()
                requestBody = resizedFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            } catch (e: Exception) {
            }
        }
        // The part is named file0. Its filename comes from fileName, then bucketName, and a random
        // UUID when both are null.
        val fileUploadPart = MultipartBody.Part.createFormData(
            "file0",
            image?.fileName ?: image?.bucketName ?: UUID.randomUUID().toString(),
            requestBody!!
        )

        // The request runs on the io scheduler and the callbacks on the main thread, so they may
        // touch the views. doFinally removes the resized copy after completion, error or disposal.
        apiService.uploadFile(file = fileUploadPart, isResizeImageFile = true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally { resizedCopy?.delete() }
            .subscribe(object : Observer<JsonObject?> {
                override fun onComplete() {
                    // Only the local compositeDisposable is disposed here. The subscription itself
                    // stays in uploadDisposable until onDestroyView clears it.
                    compositeDisposable.dispose()
                }

                override fun onSubscribe(d: Disposable) {
                    uploadDisposable.add(d)
                }

                // The callback runs only for Success true, SubCode 0 and at least one entry in
                // data; only the first entry is passed on. Otherwise the loading dialog is hidden.
                override fun onNext(t: JsonObject) {
                    // Success and SubCode are read straight from the raw JSON before the body is
                    // parsed into ResponseUploadFile.
                    val status = t["Success"].asBoolean
                    val subCode = t["SubCode"].asInt
                    var uploaded = false
                    if (status && subCode == 0) {
                        val response = MISACommon.convertJsonToObject(
                            t.toString(),
                            ResponseUploadFile::class.java
                        )
                        response?.data?.isNullOrEmpty()?.let {
                            if (!it) {
                                uploaded = true
                                uploadSuccessConsumer?.invoke(response?.data!![0])
                            }
                        }
                    }
                    if (!uploaded) {
                        mActivity.hideDialogLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    // The error is not shown to the user. Only the loading dialog is hidden, which
                    // leaves Save available for another try.
                    mActivity.hideDialogLoading()
                }
            })
    }

    override fun onDestroyView() {
        // Cancelling the upload here keeps its callbacks from touching views that are already
        // gone. Thanks to doFinally this also deletes any resized copy.
        uploadDisposable.clear()
        super.onDestroyView()
    }

}
