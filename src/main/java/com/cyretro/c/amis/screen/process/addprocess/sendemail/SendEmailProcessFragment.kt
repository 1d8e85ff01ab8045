/*
 * Lets the user review and edit one or more email drafts held in a TriggerSendMailModel
 * (recipients, subject, HTML body preview and attachments) before a process step continues. The
 * caller supplies the model and two callbacks through newInstance. Continue runs validate and
 * passes the same model, edited in place, to consumer; back and Cancel pass null to cancel. The
 * draft on screen is tracked twice, as mailSelect and as index into response.listDataMail, and
 * initData redraws every field from mailSelect, so both must be set together before it runs. Files
 * picked from the gallery, camera or file chooser go to the presenter's uploadFile, and the
 * returned entities arrive in onSuccessUploadFile.
 */
package com.cyretro.c.amis.screen.process.addprocess.sendemail

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.chipview.ChipsInput
import com.cyretro.c.amis.customview.chipview.model.ChipInterface
import com.cyretro.c.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.getHtmlData
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.c.amis.screen.process.addprocess.delegate.AttachmentProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.sendemail.delegate.MailListDelegate
import com.cyretro.c.amis.services.ServiceRetrofit
import com.stfalcon.frescoimageviewer.ImageViewer
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.UUID

/**
 * Acts as the view side of the send-email contract; the presenter is created by getPresenter from
 * this fragment and the base class's compositeDisposable.
 */
class SendEmailProcessFragment :
    BaseFragment<SendEmailProcessPresenter>(), ISendEmailProcessContact.ISendEmailProcessView {
    companion object {
        /**
         * The model and both callbacks are stored on plain fields. The response reference is
         * edited directly by this screen and handed back unchanged in identity to consumer.
         */
        fun newInstance(
            response: TriggerSendMailModel?,
            consumer: (TriggerSendMailModel?) -> Unit,
            cancel: (TriggerSendMailModel?) -> Unit
        ): SendEmailProcessFragment {
            val fragment = SendEmailProcessFragment()
            fragment.response = response
            fragment.consumer = consumer
            fragment.cancel = cancel
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_send_email_process
    }

    /**
     * Target file for the camera app, set in processOpenCamera just before launch and read by
     * startForResult when the result comes back.
     */
    private var captureImageFile: File? = null
    override fun getPresenter(): SendEmailProcessPresenter {
        return SendEmailProcessPresenter(this, compositeDisposable)
    }

    /**
     * The draft shown in the form; it is set only from elements of response.listDataMail, so
     * editing it edits the model that is returned.
     */
    var mailSelect: DataMail? = null

    /**
     * Position of mailSelect inside response.listDataMail. The subject watcher and both
     * chip-removal listeners write through this index, so it must be updated whenever mailSelect
     * changes.
     */
    var index = 0
    var response: TriggerSendMailModel? = null
    /**
     * On RESULT_OK, uploads captureImageFile as a camera image under a random UUID name ending in
     * .jpg; any other result code uploads nothing.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    val fileName = UUID.randomUUID().toString() + ".jpg"
                    fileModel.fileName = fileName
                    fileModel.path =
                        this.captureImageFile?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = this.captureImageFile
                    mPresenter.uploadFile(arrayListOf(fileModel))
                }
            }
        }
    var consumer: ((TriggerSendMailModel?) -> Unit)? = null
    var cancel: ((TriggerSendMailModel?) -> Unit)? = null
    /**
     * Rebuilds the whole form for mailSelect: clears both chip inputs and re-adds its cc and to
     * addresses, then sets the subject, loads the body, sets mail list visibility and rebuilds
     * both lists. It runs on start, on every draft switch and after a failed validation.
     */
    private fun initData() {
        try {
            requireView().findViewById<ChipsInput>(R.id.chipsInputCC).removeAllChip()
            requireView().findViewById<ChipsInput>(R.id.chipsInputTo).removeAllChip()
            // Any address containing "##" is shown as the bracketed implementer label rather than
            // its raw text; the stored address is left unchanged.
            mailSelect?.cc?.forEach {
                var value = it
                if (value.contains("##")) {
                    value =
                        "[" + getString(R.string.implementer) + "]"
                }
                requireView().findViewById<ChipsInput>(R.id.chipsInputCC).addChip(value, null)
            }
            mailSelect?.to?.forEach {
                var value = it
                if (value.contains("##")) {
                    value =
                        "[" + getString(R.string.implementer) + "]"
                }
                requireView().findViewById<ChipsInput>(R.id.chipsInputTo).addChip(value, null)
            }
            // A confirmed typed address becomes a chip and is also appended to mailSelect's list,
            // so the model gains it at once without waiting for Continue.
            requireView().findViewById<ChipsInput>(R.id.chipsInputCC)
                .setiActionDone { string ->
                    requireView().findViewById<ChipsInput>(R.id.chipsInputCC)
                        .addChip(string, null)
                    mailSelect?.cc?.add(string)
                }
            requireView().findViewById<ChipsInput>(R.id.chipsInputTo)
                .setiActionDone { string ->
                    requireView().findViewById<ChipsInput>(R.id.chipsInputTo)
                        .addChip(string, null)
                    mailSelect?.to?.add(string)
                }
            // The stored title is parsed as HTML before display, so markup in it shows as
            // formatted text in the editor.
            requireView().findViewById<EditText>(R.id.edtTitleEmail)
                .setText(Html.fromHtml(mailSelect?.title, HtmlCompat.FROM_HTML_MODE_COMPACT))
            val webView = requireView().findViewById<WebView>(R.id.webView)
            // The body is wrapped by getHtmlData and Base64-encoded; with the "base64" encoding
            // argument WebView decodes the bytes itself, so characters such as '#' or '%' in the
            // HTML need no URL escaping.
            val text64 = Base64.encodeToString(
                mailSelect?.content?.getHtmlData()?.toByteArray(),
                Base64.NO_PADDING
            )
            webView.loadData(text64, "text/html", "base64")
            // The mail list appears only for two or more drafts. The "more" label appears only
            // with over three drafts while the list is collapsed; for example 5 drafts, index 0
            // and 3 items shown give a visible label built from 5 − 3 = 2.
            requireView().findViewById<LinearLayout>(R.id.lnListMail).visibility =
                if ((response?.listDataMail?.size ?: 0) > 1) View.VISIBLE else View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tvMore).visibility =
                if ((response?.listDataMail?.size ?: 0) > 3 && isMailListCollapsed()) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvMore).text =
                getString(
                    R.string.process_remaining,
                    response?.listDataMail?.size?.minus(3)
                )
            // The attachment list is refilled from mailSelect, so switching drafts also switches
            // the attachments shown.
            initRecyclerViewAttachment()
            initRecyclerViewMail()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wires buttons and editors once, from initView. Back and Cancel both report cancel(null)
     * before leaving; Continue leaves only if validate passes, after passing response to consumer.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                cancel?.invoke(null)
                mActivity.onBackPressed()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                cancel?.invoke(null)
                mActivity.onBackPressed()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvContinue).onClick {
                if (validate()) {
                    consumer?.invoke(response)
                    mActivity.onBackPressed()
                }
            }
            // An empty click handler makes the root consume taps, so they do not reach views lying
            // underneath.
            requireView().findViewById<RelativeLayout>(R.id.rlRoot).onClick {}
            requireView().findViewById<LinearLayout>(R.id.lnAddAttachment).onClick {
                processOpenAttachment()
            }
            // Expanding shows every draft and hides the label; afterwards isMailListCollapsed is
            // false because the adapter holds the full list.
            requireView().findViewById<AppCompatTextView>(R.id.tvMore).onClick {
                adapterMailList.items = response?.listDataMail ?: arrayListOf()
                adapterMailList.notifyDataSetChanged()
                requireView().findViewById<AppCompatTextView>(R.id.tvMore).gone()
            }
            requireView().findViewById<AppCompatEditText>(R.id.edtTitleEmail)
                .addTextChangedListener(object :
                    TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    // Subject edits go into the draft at index, which is the same object as
                    // mailSelect while the two are kept in step.
                    override fun afterTextChanged(s: Editable?) {
                        response?.listDataMail?.get(index)?.title = s.toString()
                    }
                })

            requireView().findViewById<ChipsInput>(R.id.chipsInputTo).addChipsListener(object :
                ChipsInput.ChipsListener {
                override fun onChipAdded(chip: ChipInterface?, newSize: Int) {
                }

                // Removing a chip deletes matching entries from the current draft's to list: any
                // address equal to the label ignoring case, or, when the implementer label chip is
                // removed, every address containing "##".
                override fun onChipRemoved(chip: ChipInterface?, newSize: Int) {
                    response?.listDataMail?.get(index)?.to?.removeIf {
                        it.equals(chip?.label, true) ||
                            (it.contains("##") && chip?.label == "[" + getString(R.string.implementer) + "]")
                    }
                }

                override fun onTextChanged(text: CharSequence?) {
                }

            })
            requireView().findViewById<ChipsInput>(R.id.chipsInputCC)
                .addChipsListener(object :
                    ChipsInput.ChipsListener {
                    override fun onChipAdded(chip: ChipInterface?, newSize: Int) {
                    }

                    // Same removal rule as for the to chips, applied to the current draft's cc
                    // list.
                    override fun onChipRemoved(chip: ChipInterface?, newSize: Int) {
                        response?.listDataMail?.get(index)?.cc?.removeIf {
                            it.equals(chip?.label, true) ||
                                (it.contains("##") && chip?.label == "[" + getString(R.string.implementer) + "]")
                        }
                    }

                    override fun onTextChanged(text: CharSequence?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Mirror of mailSelect's attachments that backs adapterAttachment; cleared and refilled in
     * initRecyclerViewAttachment and appended to in onSuccessUploadFile.
     */
    var listAttachment = arrayListOf<UploadFileChatEntity>()
    val adapterAttachment = MultiTypeAdapter()
    /**
     * File chooser result: the Uri is turned into a File, and a conversion error is handled and
     * leaves the file null. The display name is used unless it lacks a dot, in which case the
     * File's own name is used; the upload still runs whenever a Uri was returned.
     */
    val startForResultFile =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    val fileModel = FileModel()
                    val uri = it.data?.data
                    val file = try {
                        uri?.let { it1 -> FileUtility.getFile(mActivity, it1) }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                    uri?.let {
                        file?.let { it -> fileModel.file = it }
                        if (!FileUtility.getFileName(it, mActivity).contains(".")) {
                            fileModel.fileName = file?.name
                        } else {
                            fileModel.fileName = FileUtility.getFileName(it, mActivity)
                        }
                        fileModel.fileType = EFileType.FILE.code
                        mPresenter.uploadFile(arrayListOf(fileModel))
                    }
                }
            }
        }

    /**
     * Clears and refills listAttachment from mailSelect, then binds it to rvData with a delegate
     * that supports deleting and opening entries.
     */
    private fun initRecyclerViewAttachment() {
        try {
            listAttachment.clear()
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(
                    context
                )
            adapterAttachment.register(
                UploadFileChatEntity::class.java,
                AttachmentProcessDelegate(true, {
                    listAttachment.removeIf { it1 ->
                        it.FileID == it1.FileID
                    }
                    mailSelect?.listAttachment?.removeIf { it1 -> it.FileID == it1.FileID }
                    adapterAttachment.notifyDataSetChanged()
                }, {
                    // Takes the text after the last dot of FileType; for example "photo.JPEG"
                    // yields "JPEG", which matches "jpeg" ignoring case and opens the in-app image
                    // preview. Other types are downloaded and opened externally.
                    val extension =
                        it.FileType?.split(".")?.lastOrNull()
                    if (extension?.contains("jpg", true) == true ||
                        extension?.contains("png", true) == true ||
                        extension?.contains("jpeg", true) == true
                    ) {
                        displayImage(
                            mActivity,
                            MISACommon.getLinkImageProcess(it.FileID, true),
                            it.FileID,
                        )
                    } else {
                        it.FileID?.let { it1 -> startDownloadFileInProcess(it1) }
                    }
                })
            )
            mailSelect?.listAttachment?.let { listAttachment.addAll(it) }
            adapterAttachment.items = (listAttachment)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterAttachment
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the draft list; it holds either the first three drafts or all of them, depending on
     * isMailListCollapsed.
     */
    val adapterMailList = MultiTypeAdapter()

    /**
     * True while the selected draft is among the first three and the adapter holds fewer items
     * than there are drafts. Example: 5 drafts with 3 shown and index 1 gives true; once the full
     * list is shown it becomes false.
     */
    private fun isMailListCollapsed(): Boolean =
        index < 3 && adapterMailList.items.size < (response?.listDataMail?.size ?: 0)

    private fun initRecyclerViewMail() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvListMail).layoutManager =
                LinearLayoutManager(
                    context
                )
            // Clicking a draft clears isSelect on all drafts, marks the clicked one, stores its
            // position as index, shows the full list and redraws the form. Because only a leading
            // prefix is ever shown, the adapter position equals the index in listDataMail.
            adapterMailList.register(
                DataMail::class.java,
                MailListDelegate({ data, position ->
                    response?.listDataMail?.forEach {
                        it.isSelect = false
                    }
                    data.isSelect = true
                    index = position
                    adapterMailList.items = response?.listDataMail ?: arrayListOf()
                    adapterMailList.notifyDataSetChanged()
                    mailSelect = data
                    initData()
                })
            )
            // With more than three drafts and the list collapsed, only the first three are shown;
            // subList is a view onto the same list, so the same draft objects are used.
            if ((response?.listDataMail?.size ?: 0) > 3 && isMailListCollapsed()) {
                adapterMailList.items = (response?.listDataMail ?: arrayListOf()).subList(0, 3)
            } else {
                adapterMailList.items = response?.listDataMail ?: arrayListOf()
            }
            requireView().findViewById<RecyclerView>(R.id.rvListMail).adapter = adapterMailList
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets the field labels from HTML-formatted string resources and picks the multi-mail
     * description when there are two or more drafts.
     */
    private fun initText() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvTo)
                .setText(Html.fromHtml(getString(R.string.process_to), HtmlCompat.FROM_HTML_MODE_COMPACT))
            requireView().findViewById<AppCompatTextView>(R.id.tvCC)
                .setText(Html.fromHtml(getString(R.string.process_cc), HtmlCompat.FROM_HTML_MODE_COMPACT))
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleEmail)
                .setText(Html.fromHtml(getString(R.string.process_title_email), HtmlCompat.FROM_HTML_MODE_COMPACT))
            requireView().findViewById<AppCompatTextView>(R.id.tvContentEmail)
                .setText(Html.fromHtml(getString(R.string.process_content_email), HtmlCompat.FROM_HTML_MODE_COMPACT))
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleListMail)
                .setText(Html.fromHtml(getString(R.string.process_list_email), HtmlCompat.FROM_HTML_MODE_COMPACT))
            requireView().findViewById<TextView>(R.id.tvDescriptionMail).text =
                if ((response?.listDataMail?.size ?: 0) > 1) getString(R.string.description_auto_send_mail_multi) else
                    getString(R.string.description_auto_send_mail)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks for storage read and write permissions and, once both are granted, launches the file
     * chooser through startForResultFile. A failed launch is only printed, and a denial does
     * nothing.
     */
    private fun processOpenAttach() {
        try {
            mActivity.requestPermissions(
                {
                    RxPermissions(this)
                        .requestEachCombined(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { permission ->
                            if (permission.granted) {
                                val intent = MISACommon.createIntentChooseFile()
                                try {
                                    startForResultFile.launch(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                            }
                        }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the chooser bottom sheet and sends gallery, camera and attachment choices to their
     * handlers; any other choice is ignored.
     */
    private fun processOpenAttachment() {
        try {
            BottomSheetChooseFile.newInstance(true) {
                when (it) {
                    EChooseFile.GALLERY -> {
                        processOpenGallery()
                    }
                    EChooseFile.CAMERA -> {
                        processOpenCamera()
                    }
                    EChooseFile.ATTACHMENT -> {
                        processOpenAttach()
                    }
                    else -> {}
                }
            }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After the camera permission callback, creates the target file and passes its provider Uri as
     * EXTRA_OUTPUT, so the camera app writes the full image there. startForResult then uploads
     * that same file.
     */
    private fun processOpenCamera() {
        try {
            mActivity.requestPermissionCameras {
                this.captureImageFile = MISACommon.getImageUrlPng()
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE) // Khởi tạo Intent
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, this.captureImageFile!!)
                )
                this.startForResult.launch(takePictureIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens a single-image picker; the first chosen file is uploaded as a camera image under a
     * random UUID name ending in .jpg.
     */
    private fun processOpenGallery() {
        try {
            mActivity.requestPermissionCameras {
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(), EChooseImageType.SINGLE
                ).setDoneConsumer {
                    val fileModel = FileModel()
                    val fileName = UUID.randomUUID().toString() + ".jpg"
                    fileModel.fileName = fileName
                    fileModel.path = it.firstOrNull()?.file?.absolutePath
                    fileModel.fileType = EFileType.CAMERA_IMAGE.code
                    fileModel.file = it.firstOrNull()?.file
                    mPresenter.uploadFile(arrayListOf(fileModel))
                }.show(parentFragmentManager, null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Downloads the file with the given id into the app's root directory, using the id as the file
     * name, then opens it with a viewer intent. The URL combines the service base URL, the stored
     * tenant code and fileID.
     */
    internal fun startDownloadFileInProcess(
        fileID: String
    ) {
        try {
            val tenantJourney: String? =
                AppPreferences.getString("TENANT_CODE", "test")
            val downLoadId = PRDownloader.download(
                ServiceRetrofit.baseUrl + "/APIS/ProcessMobileAPI/api/Download/file/$tenantJourney/132/$fileID?temp=false",
                MISACommon.getRootDirPath(mActivity),
                fileID
            ).build()
            // The progress dialog's cancel action cancels this download.
            val dialogDownload = DialogDownloadFile {
                downLoadId.cancel()
            }
            // The dialog is shown when the download starts or resumes; a failure to show it is
            // handled and does not stop the download.
            downLoadId.setOnStartOrResumeListener {
                try {
                    dialogDownload.show(parentFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
                .setOnPauseListener {
                }
                .setOnCancelListener {
                }
                .setOnProgressListener {
                }
                .start(object : OnDownloadListener {
                    // After a 1000 ms delay, dismisses the dialog and opens the file at root
                    // directory + "/" + fileID, the same path and name the download was given.
                    override fun onDownloadComplete() {
                        Handler().postDelayed({
                            dialogDownload.dismiss()
                            val filePath =
                                MISACommon.getRootDirPath(mActivity) + "/" + fileID
                            val file = File(filePath)
                            val newIntent: Intent =
                                MISACommon.getIntentViewFile(mActivity, file)
                            startActivity(newIntent)
                        }, 1000)
                    }

                    // Any download error closes the dialog and shows a generic retry toast.
                    override fun onError(error: Error) {
                        Log.d("jdoe", "onError" + error)
                        dialogDownload.dismiss()
                        MISACommon.showToastError(
                            mActivity,
                            getString(R.string.error_retry_1)
                        )
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Checks drafts in list order and stops at the first one with an empty title or an empty to
     * list; the title is checked before recipients. That draft is selected, given isSelect, stored
     * as mailSelect and index, and redrawn so the user sees it. Example: with three drafts where
     * only the second lacks recipients, index becomes 1 and false is returned.
     */
    private fun validate(): Boolean {
        response?.listDataMail?.forEachIndexed { index, dataMail ->
            if (dataMail.title.isNullOrEmpty()) {
                showMessage(getString(R.string.vote_title_not_allow_blank))
                response?.listDataMail?.forEach {
                    it.isSelect = false
                }
                response?.listDataMail?.get(index)?.isSelect = true
                mailSelect = response?.listDataMail?.get(index)
                // The qualified this is needed because the loop parameter named index hides the
                // field.
                this@SendEmailProcessFragment.index = index
                initData()
                return false
            }
            if (dataMail.to.isNullOrEmpty()) {
                showMessage(
                    getString(
                        R.string.validate_profile_input,
                        getString(R.string.receiver_process)
                    )
                )
                response?.listDataMail?.forEach {
                    it.isSelect = false
                }
                response?.listDataMail?.get(index)?.isSelect = true
                mailSelect = response?.listDataMail?.get(index)
                this@SendEmailProcessFragment.index = index
                initData()
                return false
            }
        }
        return true
    }

    /**
     * Shows one image URL in a full-screen viewer with an overlay; the overlay's cancel button
     * closes the viewer, and its download button downloads attachmentID, doing nothing when that
     * id is null.
     */
    fun displayImage(
        context: Context,
        imageUrl: String?,
        attachmentID: String?,
    ) {
        try {
            val fileUrls: ArrayList<String?> = arrayListOf(
                imageUrl
            )
            MISACommon.hideKeyBoard(context)
            val overlayPreview = OverlayPreview(context)
            overlayPreview.setShowBottom()
            overlayPreview.setTotal(fileUrls.size)
            // A failure image and a loading animation are set for the viewer's image while it
            // loads or if it fails.
            val builder =
                GenericDraweeHierarchyBuilder.newInstance(context.resources)
                    .setFailureImage(context.getDrawable(R.drawable.no_image))
                    .setProgressBarImage(
                        context.getDrawable(R.drawable.animation_loading)
                    )
            val imageViewer = ImageViewer.Builder(context, fileUrls).setOverlayView(overlayPreview)
                .setCustomDraweeHierarchyBuilder(builder)
                .hideStatusBar(false).setStartPosition(0)
                .show()
            overlayPreview.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                override fun onClickCancel() {
                    imageViewer.onDismiss()
                }
            })
            overlayPreview.downloadConsumer = {
                attachmentID?.let { it1 -> startDownloadFileInProcess(it1) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Selects the first draft, turns off JavaScript before any body is loaded, then sets labels,
     * listeners and data. Listeners are attached before initData, so setting the subject text also
     * runs the watcher, which writes the same title back into the draft at index 0.
     */
    override fun initView(view: View) {
        try {
            response?.listDataMail?.firstOrNull()?.isSelect = true
            mailSelect = response?.listDataMail?.firstOrNull()
            requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = false
            initText()
            initListener()
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * The parameter shadows the response field and holds only the uploaded entities. A null or
     * empty attachment list on mailSelect is replaced with a new list; the results are then
     * appended to it and to listAttachment, so they go to whichever draft is selected when the
     * upload finishes.
     */
    override fun onSuccessUploadFile(response: java.util.ArrayList<UploadFileChatEntity>?) {
        if (mailSelect?.listAttachment.isNullOrEmpty()) {
            mailSelect?.listAttachment = arrayListOf()
        }
        response?.let { mailSelect?.listAttachment?.addAll(it) }
        response?.let { listAttachment.addAll(it) }
        adapterAttachment.items = listAttachment
        adapterAttachment.notifyDataSetChanged()
    }
}
