/*
 * Builds the attachment list for one timekeeping step and hands the uploaded result onward.
 * Attachments come from the camera launcher, the gallery dialog, the file chooser dialog, or the
 * request-code 100 and 300 branches of onActivityResult. Each source adds FileModel entries to
 * listAllAttachment, notifies the adapter, and re-runs validateButtonNext so Next stays enabled
 * only while the list is non-empty. Next uploads the whole list through the presenter and then
 * passes the presenter's listDocument to nextConsumer. The three flags held in the arguments drive
 * only the step label and the Next text.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseattactment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.camera.CameraActivity
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters.LocalAttachmentViewBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.stfalcon.frescoimageviewer.ImageViewer
import java.io.File
import java.util.Calendar

/**
 * Attachment step of the timekeeping flow. The flags decide the step label and the Next text, and
 * nextConsumer receives the uploaded documents. The flags are kept in the arguments, which the
 * framework gives back when it re-creates the screen through the no-argument constructor after a
 * rotation or a restored process; nextConsumer is not kept, so Next then goes no further.
 */
@SuppressLint("SetTextI18n")
class ChooseAttactmentTimesheetFragment(
    requireFace: Boolean = false,
    isWifiOrGpsOrQr: Boolean = false,
    isManagerConfirmTimekeeping: Boolean = false,
    var nextConsumer: (ArrayList<DocumentRemote>) -> Unit = {},
) : BaseFragment<ChooseAttactmentPresenter>() {
    // Runs during construction, before the fragment is added, which is when arguments may still be
    // replaced.
    init {
        arguments = bundleOf(
            "requireFace" to requireFace,
            "isWifiOrGpsOrQr" to isWifiOrGpsOrQr,
            "isManagerConfirmTimekeeping" to isManagerConfirmTimekeeping
        )
    }

    // These getters read the arguments on every access instead of caching them, so they always see
    // whatever bundle the fragment currently holds.
    val requireFace get() = requireArguments().getBoolean("requireFace")
    val isWifiOrGpsOrQr get() = requireArguments().getBoolean("isWifiOrGpsOrQr")
    val isManagerConfirmTimekeeping get() = requireArguments().getBoolean("isManagerConfirmTimekeeping")
    lateinit var attachmentAdapter: MultiTypeAdapter
    private lateinit var localAttachmentBinder: LocalAttachmentViewBinder
    // This list is the single source of truth for the attachments. Later code changes it and then
    // only notifies the adapter, so the adapter must keep reading this same list.
    private val listAllAttachment = arrayListOf<FileModel>()
    // Set when the camera option is picked. The request-code 300 branch replaces it only when a
    // current photo path is stored, and otherwise uses it as it is.
    var captureImageFile: File? = null

    override fun getPresenter(): ChooseAttactmentPresenter {
        return ChooseAttactmentPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_attactment_timesheet
    }


    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        try {
            // Picks the Next label: continues2 when a manager must still confirm, otherwise done3
            // or done depending on MISACommon.isMisa().
            requireView().findViewById<TextView>(R.id.tvNext).text =
                if (isManagerConfirmTimekeeping) getString(R.string.continues2) else if (!MISACommon.isMisa()) getString(
                    R.string.done3
                ) else getString(R.string.done)
            setTextRight()

            // The button is disabled first so repeated taps during the upload do not start it
            // twice.
            requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
                MISACommon.disableView(it)
                // The callback ignores any value from the upload and forwards
                // mPresenter.listDocument, so what reaches nextConsumer is whatever the presenter
                // holds when it reports completion.
                mPresenter.uploadFileAttachment(listAllAttachment) {
                    nextConsumer.invoke(mPresenter.listDocument)
                }

            }

            requireView().findViewById<TextView>(R.id.tvUpload).setOnClickListener {
                MISACommon.disableView(it)
                //Mở bottom sheet cho phép upload dạng đính kèm hoặc camera
                openBottomSheet()

            }

            requireView().findViewById<RelativeLayout>(R.id.rlRoot).onClick {
            }

            //back
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                this.navigator.popFragment()
            }

            // A tap opens a viewer intent only when the model has a File. Entries that carry only
            // a path, such as camera results whose extra was "{}", open nothing.
            localAttachmentBinder = LocalAttachmentViewBinder(clickConsumer = {
                val extension = it.fileName?.substring((it.fileName?.lastIndexOf(".") ?: 0).coerceAtLeast(0))
                    .toString().lowercase()
                var intent: Intent? = null
                if (it.file != null) {
                    intent = MISACommon.getIntentViewFile(mActivity, it.file!!)
                }
                if (intent != null) startActivity(intent)

            },
                deleteConsumer = {
                    listAllAttachment.removeAt(it)
                    attachmentAdapter.notifyItemRemoved(it)
                    validateButtonNext()
                })
            attachmentAdapter = MultiTypeAdapter()
            // The adapter is handed listAllAttachment itself, so later adds and removals only need
            // a notify call.
            attachmentAdapter.items = listAllAttachment
            attachmentAdapter.register(FileModel::class.java, localAttachmentBinder)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = attachmentAdapter
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Registered as a property initializer because AndroidX requires result launchers to be
    // registered before the fragment is created. Registering them later, for example in initView,
    // would throw.
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Camera shots are named with getFileName and typed CAMERA_IMAGE. A cancelled capture
            // adds nothing.
            val fileModel = FileModel()
            fileModel.fileName = getFileName()
            fileModel.fileType = EFileType.CAMERA_IMAGE.code
            val intent = result.data
            // A "result" extra equal to "{}" means no File was serialized, so only the path from
            // "absolutepath" is kept and fileModel.file stays null. Any other value is parsed as
            // JSON into a File, made again from its path: the parsed one lacks the prefix that
            // marks the path absolute, so it would resolve under the working directory.
            if (intent?.getStringExtra("result") == "{}") {
                fileModel.path = intent?.getStringExtra("absolutepath")
            } else {
                val filePng = intent?.getStringExtra("result")?.let {
                    MISACommon.convertJsonToObject(
                        it,
                        File::class.java
                    )
                }?.let { File(it.path) }
                fileModel.path = filePng?.absolutePath
                fileModel.file = filePng
            }
            // This step runs in both branches, so an entry is added even when neither extra yields
            // a path and path stays null.
            listAllAttachment.add(fileModel)
            attachmentAdapter.notifyDataSetChanged()
            validateButtonNext()
        }
    }

    // The name is the app name, then the current time formatted as dd/MM/yyyy HH:mm:ss, then
    // ".jpg", so two shots taken in the same second get the same name.
    private fun getFileName(): String {
        return getString(R.string.app_name) + DateTimeUtil.convertDateToString(
            Calendar.getInstance().time,
            "dd/MM/yyyy HH:mm:ss"
        ) + ".jpg"
    }

    private fun openBottomSheet() {
        try {
            // The callback runs once per choice from the sheet. Each branch adds files only after
            // its permission request calls back, and then refreshes the adapter and the Next
            // state.
            val chooseFileBottomSheet = BottomSheetChooseFile.newInstance {
                when (it) {
                    EChooseFile.CAMERA -> {
                        // This is stored before the camera opens, and the request-code 300 branch
                        // falls back to it when MISACommon holds no current photo path.
                        captureImageFile = MISACommon.getImageUrlPng()
                        mActivity.requestPermissionCameras {
                            val takePictureIntent = Intent(mActivity, CameraActivity::class.java)
                            startForResult.launch(takePictureIntent)
                        }
                    }
                    EChooseFile.GALLERY -> {
                        mActivity.requestPermissionCameras {
                            // The gallery dialog allows multiple selection and starts with an
                            // empty selection. filterNotNull drops null entries before they reach
                            // the list.
                            parentFragmentManager?.let { fragmentManager ->
                                ChooseImageDialogFragment.newInstance(
                                    ArrayList(), EChooseImageType.MULTIPLE
                                ).setDoneConsumer { files ->
                                    listAllAttachment.addAll(files.filterNotNull())
                                    attachmentAdapter.notifyDataSetChanged()
                                    validateButtonNext()
                                }.show(fragmentManager, null)
                            }
                        }
                    }
                    EChooseFile.ATTACHMENT -> {
                        mActivity.requestPermissionManageStorage {
                            // Only the third callback argument is used, and it is added as a
                            // single attachment.
                            MISACommon.showChooseFileDialog(mActivity) { _, _, i ->
                                listAllAttachment.add(i)
                                attachmentAdapter.notifyDataSetChanged()
                                validateButtonNext()
                            }
                        }
                    }
                    else -> {}
                }
            }
            // It is shown on parentFragmentManager, the same manager the gallery branch uses for
            // its dialog.
            chooseFileBottomSheet.show(parentFragmentManager)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Worked examples: requireFace, isWifiOrGpsOrQr and isManagerConfirmTimekeeping all true gives
    // step 2+1=3 and maxStep 2+1+1=4, so "3/4". Only isManagerConfirmTimekeeping gives "1/2". Only
    // isWifiOrGpsOrQr gives "2/2". No flags gives "1/1".
    private fun setTextRight() {
        requireView().findViewById<TextView>(R.id.tvRight).visible()
        var step = 1
        var maxStep = 1

        if (requireFace || isManagerConfirmTimekeeping || isWifiOrGpsOrQr) {
            step = if (requireFace) 2 else 1
            maxStep = step
            if (isWifiOrGpsOrQr) {
                step += 1
                maxStep += 1
            }

            if (isManagerConfirmTimekeeping) {
                maxStep += 1
            }
            requireView().findViewById<TextView>(R.id.tvRight).text =
                getString(R.string.step, step.toString() + "/" + maxStep)
        } else {
            requireView().findViewById<TextView>(R.id.tvRight).text = getString(R.string.step, "1/1")
        }
    }


    /**
     * Disable nút Next khi chưa đính kèm tài liệu
     */
    fun validateButtonNext() {
        try {
            // Clickable, focusable and enabled are switched together, and alpha 0.4 dims the
            // button. Any exception here is only logged.
            if (listAllAttachment.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvNext).isClickable =
                    false
                requireView().findViewById<TextView>(R.id.tvNext).isFocusable =
                    false
                requireView().findViewById<TextView>(R.id.tvNext).isEnabled =
                    false
                requireView().findViewById<TextView>(R.id.tvNext).alpha = 0.4f
            } else {
                requireView().findViewById<TextView>(R.id.tvNext).isClickable =
                    true
                requireView().findViewById<TextView>(R.id.tvNext).isFocusable =
                    true
                requireView().findViewById<TextView>(R.id.tvNext).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvNext).alpha = 1f
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // This path is separate from startForResult and is selected by the numeric request code.
    // Results other than RESULT_OK and codes other than 100 or 300 are ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    try {
                        val fileModel = FileModel()
                        // A missing Uri returns from the whole method without adding anything or
                        // showing the error toast.
                        val uri = data?.data ?: return
                        // If the Uri cannot be turned into a File, the failure is logged and the
                        // entry is still added, with its name taken from the Uri alone.
                        val file: File? = try {
                            FileUtility.getFileFromUri(mActivity, uri)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            null
                        }
                        if (file != null) {
                            fileModel.file = file
                        }
                        // The Uri's display name is used when it has an extension. Otherwise the
                        // name falls back to the File's name, which is null when no File was
                        // obtained.
                        fileModel.fileName =
                            if (FileUtility.getFileName(mActivity, uri).contains(".")
                            ) FileUtility.getFileName(
                                mActivity,
                                uri
                            ) else {
                                file?.name
                            }
                        // Both branches set the FILE type. Image names additionally get a bitmap
                        // decoded from the Uri, and use() closes the stream afterward.
                        if (FileUtility.isImageType(fileModel.fileName ?: "")) {
                            fileModel.fileType =
                                EFileType.FILE.code
                            fileModel.bitmapImage =
                                mActivity.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                        } else {
                            fileModel.fileType =
                                EFileType.FILE.code
                        }
                        listAllAttachment.add(fileModel)
                        attachmentAdapter.notifyDataSetChanged()
                        validateButtonNext()

                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        MISACommon.showToastError(
                            mActivity, resources.getString(
                                R.string.invalid_file
                            ), 0
                        )
                    }
                }
                300 -> {
                    try {
                        // The path stored in MISACommon takes priority over captureImageFile. When
                        // it is null or empty, the file chosen at camera selection is used, and
                        // when that is also null the entry is added with a null path and file.
                        val photoPath = MISACommon.getCurrentPhotoPath()
                        if (!photoPath.isNullOrEmpty()) {
                            captureImageFile = File(photoPath.toString())
                        }
                        val fileModel = FileModel()
                        fileModel.fileName = getFileName()
                        fileModel.path = captureImageFile?.absolutePath
                        fileModel.fileType = EFileType.CAMERA_IMAGE.code
                        fileModel.file = captureImageFile
                        listAllAttachment.add(fileModel)
                        attachmentAdapter.notifyDataSetChanged()
                        validateButtonNext()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        MISACommon.showToastError(
                            mActivity, resources.getString(
                                R.string.invalid_file
                            ), 0
                        )
                    }
                }
                else -> {}
            }
        }
    }

    // Clears the shared photo path so the request-code 300 branch of a later screen does not pick
    // up this screen's capture.
    override fun onDestroy() {
        super.onDestroy()
        MISACommon.setCurrentPhotoPath(null)
    }

    // Shows the image paths in a full-screen viewer with an overlay counter. A null list gives a
    // total of 0, and any failure is only logged.
    fun viewImage(context: Context, list: ArrayList<String>?, position: Int) {
        try {
            MISACommon.hideKeyBoard(context)
            val overlayView = OverlayPreview(context)
            overlayView.setTotal(list?.size ?: 0)
            val builder: GenericDraweeHierarchyBuilder =
                GenericDraweeHierarchyBuilder.newInstance(context.resources)
                    .setFailureImage(context.getDrawable(R.drawable.no_image))
                    .setProgressBarImage(context.getDrawable(R.drawable.animation_loading_small))
            val viewer = ImageViewer.Builder(context, list)
                .setOverlayView(overlayView)
                .setCustomDraweeHierarchyBuilder(builder)
                .setImageChangeListener {
                    // The listener's position starts at 0, so adding 1 shows a one-based count;
                    // the third image displays as 3.
                    overlayView.setCount(it + 1)
                }
                .hideStatusBar(false)
                .show()
            // The viewer instance returned by show() is captured here so the overlay's cancel
            // action can dismiss it.
            overlayView.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                override fun onClickCancel() {
                    viewer.onDismiss()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
