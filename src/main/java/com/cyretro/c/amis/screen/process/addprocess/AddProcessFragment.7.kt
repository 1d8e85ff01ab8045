package com.cyretro.c.amis.screen.process.addprocess

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.c.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.c.amis.data.entities.file.EFileType
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.process.ProcessCommon
import com.cyretro.c.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.services.ServiceRetrofit
import java.io.File
import java.util.UUID

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    val user: User = AppPreferences.cacheUser

    companion object {

        private const val PROCESS_ID = "PROCESS_ID"
        private const val TYPE_ADD = "TYPE_ADD"

        /**
         * Both values may be null; initView reads them back under these keys.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            return bundleOf(
                PROCESS_ID to processID,
                TYPE_ADD to typeAdd
            )
        }
    }

    private var processID: String? = null
    private var typeAdd: Int? = null
    private var captureImageFile: File? = null

    private var currentItem: InputConfig? = null

    var listFormLayout: ArrayList<InputConfig> = ArrayList()
        private set
    var adapter: FormAddProcessDelegate? = null
        private set

    private var listFile: ArrayList<FileModel> = ArrayList()
    val listActionData: ArrayList<ListActionData> = ArrayList()

    /**
     * Result launchers are registered at construction, as AndroidX requires registration before
     * the fragment is created.
     */
    val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFileResult(result)
        }
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleCameraResult(result)
        }

    /**
     * Hàm xử lý sự kiện khi click vào đính kèm
     */
    private fun processOpenAttachment(item: InputConfig) {
        try {
            // When the field carries a public sign request id, picking a file is replaced by a
            // warning that opens ServiceRetrofit.baseUrl in a viewer once the user agrees.
            if (!item.dataTypeSetting?.documentPublicSignRequest?.id.isNullOrEmpty()) {
                val face = getString(R.string.notification_chat)
                val title = getString(R.string.process_message_wesign)
                val warningProcessDialog =
                    WarningProcessDialog(title, face) { isAgree ->
                        if (isAgree == true) {
                            val appPackageName = ServiceRetrofit.baseUrl
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(appPackageName)
                                )
                            )
                        }
                    }
                warningProcessDialog.show(parentFragmentManager)
            } else {
                val fm = parentFragmentManager
                val fragment = BottomSheetChooseFile.newInstance(true) { type ->
                    when (type) {
                        EChooseFile.GALLERY -> {
                            processOpenGallery(item)
                        }
                        EChooseFile.CAMERA -> {
                            processOpenCamera(item)
                        }
                        EChooseFile.ATTACHMENT -> {
                            processOpenAttach(item)
                        }
                    }
                }
                fragment.show(fm)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý sự kiện khi click vào chọn camera
     */
    private fun processOpenCamera(item: InputConfig) {
        try {
            // Recorded before the picker opens so the result handlers and getCurrentItem know
            // which form field the file belongs to.
            currentItem = item
            mActivity.requestPermissionCameras {
                // The camera writes to the EXTRA_OUTPUT file and returns no data, so the target
                // file is kept in a field for handleCameraResult to read.
                captureImageFile = MISACommon.imageUrlPng
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                cameraIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, captureImageFile!!)
                )
                startForResult.launch(cameraIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getCurrentItem(): InputConfig? = currentItem

    private fun processOpenGallery(item: InputConfig) {
        try {
            currentItem = item
            mActivity.requestPermissionCameras {
                // Opens in single-selection mode with nothing preselected.
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(),
                    EChooseImageType.SINGLE
                )
                    .setDoneConsumer(OnFilesSelected(this))
                    .show(parentFragmentManager, null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm lưu dữ liệu nhập lại
     */
    private fun saveData(ignorePostToNewsfeed: Boolean = false) {
        adapter?.data?.forEach {
            // A multiline field that still holds both values and was not edited gets valueLocal
            // copied back into valueInput before saving.
            if (it.dataType == EDataTypeProcess.MultipleLine.value) {
                if (it.inputValue?.valueInput != null && it.inputValue?.valueLocal != null) {
                    if (it.inputValue?.isEditMultiline == true || it.inputValue == null) {
                    } else {
                        it.inputValue?.valueInput = it.inputValue?.valueLocal
                    }
                }
            }
        }
        // In clone mode, hidden fields have their value cleared so values copied from the source
        // record are not submitted for fields the user cannot see.
        listFormLayout.filter { it.isShow == false }.forEach {
            if (typeAdd == ETypeAdd.CLONE.value) {
                it.inputValue = null
            }
        }
        mPresenter.saveProcess(
            ignorePostToNewsfeed,
            adapter?.data,
            ActionExecutionEnum.CreateProcess.value,
            listActionData
        )
    }

    private fun handleCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val fileModel = FileModel()
            // A random UUID gives each capture a unique upload name, whatever file the camera
            // wrote to.
            fileModel.fileName = "${UUID.randomUUID()}.jpg"
            fileModel.path = captureImageFile?.absolutePath
            fileModel.fileType = EFileType.CAMERA_IMAGE.code
            fileModel.file = captureImageFile
            // The list is cleared first so each upload carries only the newest file.
            listFile.clear()
            listFile.add(fileModel)
            mPresenter.uploadFile(listFile)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun handleFileResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val fileModel = FileModel()
            val uri = result.data?.data
            var file: File? = null
            if (uri != null) {
                try {
                    file = FileUtility.getFile(mActivity, uri)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                // When getFile throws or returns null, the model is still uploaded, just without a
                // file.
                if (file != null) {
                    fileModel.file = file
                }
                // If the name from the Uri has no extension, the resolved file's name is used
                // instead; this is null when getFile failed.
                if (!FileUtility.getFileName(uri, mActivity).contains(".")) {
                    fileModel.fileName = file?.name
                } else {
                    fileModel.fileName = FileUtility.getFileName(uri, mActivity)
                }
                fileModel.fileType = EFileType.FILE.code
                listFile.clear()
                listFile.add(fileModel)
                mPresenter.uploadFile(listFile)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun initView(view: View) {
        try {
            // Pan mode moves the window to keep the focused input above the keyboard instead of
            // resizing the layout.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            getDataBundle()
            initListener()
            initRecyclerView()
            // Only ADD loads the latest process version; every other typeAdd, null included, loads
            // the record to duplicate.
            if (typeAdd == ETypeAdd.ADD.value) {
                mPresenter.processVersionLatest(processID)
            } else {
                mPresenter.getDataDuplicate(processID)
            }
            ProcessCommon.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý khi lỗi hệ thống của newfeed
     */
    override fun onErrorSystemNewFeed() {
        val tittle = getString(R.string.intro_title_4)
        val content = getString(R.string.error_system_newfeed_process)
        val nameFirst = getString(R.string.try_again)
        val nameTwo = getString(R.string.complete_step_process)
        val dialogConfirm =
            DialogConfirm.newInstance(
                tittle,
                content,
                nameFirst,
                nameTwo,
                {
                    // The first button retries the save with the newsfeed post.
                    saveData()
                },
                {
                    // The second button saves again without posting to the newsfeed.
                    saveData(ignorePostToNewsfeed = true)
                },
                false
            )
        dialogConfirm.show(parentFragmentManager)
    }

    /**
     * Hàm xử lý khi lấy dữ liệu thất bại
     */
    override fun onFailDataDuplicate() {
        // The form cannot be built without the duplicated data, so the screen closes.
        mActivity.onBackPressed()
    }

    /**
     * Hàm xử lý khi không có quyền đăng lên newfeed
     */
    override fun onNoPermissionNewFeed() {
        val warningProcessDialog = WarningProcessDialog(
            getString(R.string.no_post_newfeed_process),
            getString(R.string.intro_title_4)
        ) {
            // Any answer other than an explicit agree closes the screen.
            if (it != true) {
                mActivity.onBackPressed()
            }
        }
        warningProcessDialog.show(parentFragmentManager, null)
    }
}
