package com.cyretro.c.amis.screen.process

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.OverlayPreview
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.c.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.c.amis.data.entities.process.permission.AMISProcessLicenseSubscription
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.c.amis.screen.process.enum_.ELicenseNotify
import com.stfalcon.frescoimageviewer.ImageViewer

object ProcessCommon {
    /**
     * kiểm tra license quy trình và hiển thị cảnh báo
     */
    fun checkLicenseProcess(mActivity: AppCompatActivity, license: AMISProcessLicenseSubscription?) {
        val listAlert = arrayListOf(
            ELicenseNotify.ExpiredIsTrial.value,
            ELicenseNotify.ExpiredIsTrialForUser.value,
            ELicenseNotify.ExpiredOver0To30.value,
            ELicenseNotify.ExpiredOver0To30ForUser.value,
            ELicenseNotify.ExpiredOver30.value,
            ELicenseNotify.OutOfNumberUser.value,
            ELicenseNotify.OutOfNumberUserForUser.value,
            ELicenseNotify.OverNumberUser.value
        )
        // Returns without a dialog for a null license or any type not listed. Every listed type
        // sets both title and description below.
        if (!listAlert.contains(license?.type)) return
        var title = ""
        var des = ""
        when (license?.type) {
            ELicenseNotify.ExpiredIsTrial.value,
            ELicenseNotify.ExpiredIsTrialForUser.value -> {
                title = mActivity.getString(R.string.expired_software_trial_process)
                des =
                    mActivity.getString(R.string.des_expired_software_trial_process, license?.rawData?.date)
            }
            ELicenseNotify.ExpiredOver0To30.value,
            ELicenseNotify.ExpiredOver0To30ForUser.value,
            ELicenseNotify.ExpiredOver30.value -> {
                title = mActivity.getString(R.string.expiry_us_software_process)
                des = mActivity.getString(R.string.des_expiry_us_software_process, license?.rawData?.date)
            }
            ELicenseNotify.OutOfNumberUser.value,
            ELicenseNotify.OutOfNumberUserForUser.value,
            ELicenseNotify.OverNumberUser.value -> {
                title = mActivity.getString(R.string.exceed_the_number_of_users_process)
                des = mActivity.getString(R.string.des_exceed_the_number_of_users_process)
            }
        }
        WarningProcessDialog(des, title, StoreLinkCallback(mActivity)).show(mActivity.supportFragmentManager)
    }

    /**
     * kiểm tra người được chọn sau có hợp lệ hay không
     */
    fun checkValidateChoosePeopleAfter(listStep: List<StepExecution>?, responseNextStep: ResponseNextStep?): Boolean {
        // A null or empty step list counts as valid without looking at the next step.
        if (listStep.isNullOrEmpty()) return true
        val listStepFilter = arrayListOf<StepExecution>()
        listStep.forEach {
            if (!it.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) {
                listStepFilter.add(it)
            }
        }
        for (step in listStepFilter) {
            if (step.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) return false
        }
        // Only the first next step and its first executor detail are checked for a user.
        return !(responseNextStep?.nextStepData?.firstOrNull()?.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty())
    }

    /**
     * hiển thị ảnh
     */
    fun displayImage(context: AppCompatActivity, imageUrl: String?, attachmentID: String?) {
        try {
            val images: ArrayList<String?> = arrayListOf(imageUrl)
            MISACommon.hideKeyBoard(context)
            val overlayView = OverlayPreview(context)
            overlayView.setShowBottom()
            overlayView.setTotal(images.size)

            val hierarchy = GenericDraweeHierarchyBuilder.newInstance(
                context.resources
            )
            hierarchy.setFailureImage(context.getDrawable(R.drawable.no_image))
            hierarchy.setProgressBarImage(context.getDrawable(R.drawable.animation_loading))
            // Shows a single image from position 0. The listeners are attached after show()
            // because they need the viewer it returns.
            val imageViewer = ImageViewer.Builder(context, images)
                .setOverlayView(overlayView)
                .setCustomDraweeHierarchyBuilder(hierarchy)
                .hideStatusBar(false)
                .setStartPosition(0)
                .show()

            // sự kiện click vào cancel
            overlayView.setOnClickCancel(ImageCancelListener(imageViewer))
            // sự kiện download
            overlayView.setDownloadConsumer(DownloadFileAction(attachmentID, context))
        } catch (e: Exception) {
            // Any failure while building the viewer is handled here and not rethrown.
            MISACommon.handleException(e)
        }
    }

    /**
     * danh sách đuôi file  đính kèm
     */
    fun extensionInvalid(fileName: String): Boolean {
        val listFileTypes = "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;" +
                "pdf;rtf;xmind;mmap;zip;7z;" +
                "rar;png;jpg;jpeg;gif;html;htm;dwg;dwf;" +
                "edb;e2k"
        val extension: String = getExtensionFile(fileName)
        // Case-insensitive check against the joined list, so "PDF" matches. The result is true
        // when the extension is in the list.
        return listFileTypes.contains(extension, true)
    }

    fun getCurrentWordStartWithKey(edtComment: EditText): String {
        return try {
            val content = edtComment.text.toString()
            val indexCursor: Int = edtComment.selectionStart
            // Only the last "@" in the whole text counts. If it sits after the cursor, the result
            // is "" even when an earlier "@" is before it.
            val indexChar: Int = edtComment.text.toString().lastIndexOf("@")
            if (indexChar == -1 || indexChar > indexCursor) {
                ""
            } else {
                // From the "@" up to the cursor. For "hi @an" with the cursor at 6, "@" is at 3
                // and this gives "@an".
                val currentWord = content.substring(indexChar, indexCursor)
                // A lone "@" returns a single space rather than "", so callers can tell a
                // just-typed "@" from no mention at all.
                if (currentWord == "@") " " else currentWord
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }

    /**
     * lấy danh sách data
     */
    fun getListData(valueData: ArrayList<InputConfig>): ArrayList<InputConfig> {
        // Round-trips listData through JSON into JsonObjects, then rewrites State, SortOrder and
        // SourceType keys as Int so a number held as 3.0 is written back as 3. The list is changed
        // in place and also returned.
        valueData.forEach { configInput ->
            if (configInput.inputValue != null && configInput.inputValue?.listData != null) {
                val jsonListData = configInput.inputValue?.listData?.toJson()
                if (!jsonListData.isNullOrEmpty()) {
                    val type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                    val listData = MISACommon.convertJsonToList<JsonObject>(jsonListData, type)
                    if (listData != null) {
                        for (item in listData) {
                            val setKey = item.keySet()
                            if (item is JsonElement) {
                                for (key in setKey) {
                                    // Only non-null values whose JSON has no "{" are converted;
                                    // nested objects are left as they are.
                                    if (item.get(key) != null && !item.get(key).toJson().contains(
                                            "{"
                                        )
                                    ) {
                                        // Matches by substring, so keys like "ApprovalState" or
                                        // "SortOrder2" are converted too.
                                        if (key.contains("State"))
                                            item.addProperty(key, item.get(key).asInt)
                                        else if (key.contains("SortOrder"))
                                            item.addProperty(key, item.get(key).asInt)
                                        else if (key.contains("SourceType"))
                                            item.addProperty(key, item.get(key).asInt)
                                    }
                                }
                                // File-type inputs also carry FileSize, which gets the same
                                // integer rewrite.
                                if (configInput.dataType in listOf<Int?>(
                                        EDataTypeProcess.LoadFile.value,
                                        EDataTypeProcess.UploadFile.value
                                    )
                                ) {
                                    if (item.get("FileSize") != null)
                                        item.addProperty("FileSize", item.get("FileSize").asInt)
                                    if (item.get("SourceType") != null)
                                        item.addProperty("SourceType", item.get("SourceType").asInt)
                                }
                            }
                        }
                    }
                    // The parsed list replaces the original, even if parsing returned null.
                    configInput.inputValue?.listData = listData
                }
            }
        }
        return valueData
    }

}
