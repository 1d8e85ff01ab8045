package com.cyretro.c.amis.screen.process.addprocess

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.isBoolean
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(), IAddProcessContact.IAddProcessPresenter {

    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            files?.forEach { file ->
                val requestBody = file.file?.let {
                    it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }
                // Names count as images when they contain "png", "jpg" or "jpeg" anywhere, not
                // only as the extension; these are re-encoded before upload.
                val isImage = file.fileName?.contains("png") == true
                        || file.fileName?.contains("jpg") == true
                        || file.fileName?.contains("jpeg") == true
                var imageBody: RequestBody? = null
                if (isImage) {
                    val bitmap = decodeFile(file.file?.absolutePath)
                    var path = ""
                    // From API level 30 the app's own pictures folder is used, and the shared
                    // public one below that. If the app folder is unavailable, path is empty and
                    // the file is created at the root.
                    if (Build.VERSION.SDK_INT >= 30) {
                        path = AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
                    }else{
                        @Suppress("DEPRECATION")
                        path = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ).absolutePath
                    }
                    // Every image goes to this one "resize.png" path, so each pass replaces the
                    // bytes written by the pass before.
                    val newFile = java.io.File(path + File.separator + "resize.png")
                    newFile.createNewFile()
                    val bytecArrayInputStream = ByteArrayOutputStream()
                    // PNG ignores the quality value. If decoding gave no bitmap, nothing is
                    // compressed and a zero-byte file is uploaded.
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bytecArrayInputStream)
                    val fileOutputStream = FileOutputStream(newFile)
                    fileOutputStream.write(bytecArrayInputStream.toByteArray())
                    fileOutputStream.close()
                    imageBody =
                        newFile.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                }

                val body = if (isImage) {
                    imageBody
                } else {
                    file.file?.let {
                        it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    }
                }
                // With no file, body and the part are null, but the upload call below is still
                // made.
                val multipartBody =
                    body?.let {
                        MultipartBody.Part.createFormData(
                            "file" + System.currentTimeMillis(),
                            file.fileName ?: file.bucketName ?: UUID.randomUUID().toString(),
                            body
                        )
                    }

                // One request per file, each showing and hiding its own loading dialog.
                getModel()?.async(this, getApiService().uploadFileProcess(multipartBody), object : ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                    override fun onSuccess(response: ArrayList<UploadFileChatEntity>?) {
                        // Response items are matched to the input list by position, so
                        // files[index] assumes the same order.
                        response?.forEachIndexed { index, item ->
                            item.file = files[index].file
                        }
                        view?.onSuccessUploadFile(response)
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onStart() {
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        view?.hideDialogLoading()
                    }
                })
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Stops at the first required field that fails and shows its message. Returns true when the
     * list is null or every required field passes.
     */
    override fun validate(listFormLayout: ArrayList<InputConfig>?, context: Context): Boolean {
        listFormLayout?.let { listForm ->
            //lay danh sách Form bắt buộc nhập
            val listRequired = ArrayList<InputConfig>()
            for (form in listForm) {
                // isRequired is not a Boolean itself; isBoolean decides whether it counts as set.
                if (form.isRequired?.let { it.isBoolean() } == true) {
                    listRequired.add(form)
                }
            }
            for (required in listRequired) {
                when (required.dataType) {
                    EDataTypeProcess.Table.value -> {
                        val jsonString = required.inputValue?.listData?.toJson() ?: ""
                        val listData: ArrayList<Any>? = MISACommon.convertJsonToList<Any>(
                            jsonString,
                            object : TypeToken<ArrayList<JsonObject?>?>() {}.type
                        )
                        // Table rows are parsed as JSON objects. An empty JSON string or no rows
                        // fails the field.
                        if (listData.isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        } else {
                            // For each required column, the first row that has a
                            // "Header/<optionID>" key is taken. If no row has it, data is null,
                            // its text is "null", and the field fails.
                            required.dataTypeSetting?.listOption?.filter { it.isRequired == true }?.forEach { option ->
                                val listEmptyString = arrayListOf("null", "")
                                val data = listData.firstOrNull {
                                    (it as JsonObject)["Header/" + option.optionID] != null
                                }
                                if (listEmptyString.contains(data.toString())) {
                                    val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                                    view?.showMessage(errorMessage)
                                    return false
                                }
                            }
                        }
                        if (required.inputValue?.listData == null) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }

                    EDataTypeProcess.JobPosition.value,
                    EDataTypeProcess.Employee.value,
                    EDataTypeProcess.UploadFile.value,
                    EDataTypeProcess.Organization.value,
                    EDataTypeProcess.Email.value,
                    EDataTypeProcess.LoadFile.value -> {
                        val jsonString = required.inputValue?.listData?.toJson()
                        val listData: ArrayList<Any>? = jsonString?.let {
                            MISACommon.convertJsonToList<Any>(
                                it,
                                object : TypeToken<ArrayList<Any?>?>() {}.type
                            )
                        }
                        // listData is null when the input has no listData, which also fails.
                        if (listData.isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false

                        }
                    }

                    EDataTypeProcess.MultipleSelect.value,
                    EDataTypeProcess.ValueSelect.value,
                    EDataTypeProcess.Checkbox.value -> {
                        // At least one checked option is needed; a missing option list fails.
                        val countRequire = required.dataTypeSetting?.listOption?.filter {
                            it.isChecked == true
                        }
                        if (countRequire.isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }

                    EDataTypeProcess.SubTasks.value -> {
                        // Passes only when every option is checked. With no options both counts
                        // are 0, or both null, so it passes.
                        val count = required.dataTypeSetting?.listOption?.count { it.isChecked == true }
                        val countSubTask = required.dataTypeSetting?.listOption?.size
                        if (count != countSubTask) {
                            val errorMessage = context.getString(R.string.validate_sub_task_process)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }

                    else -> {
                        // Any other type fails when valueInput is null or its text is empty.
                        if (required.inputValue?.valueInput?.toString().isNullOrEmpty()) {
                            val errorMessage = context.getString(R.string.validate_profile_input, required.inputConfigName)
                            view?.showMessage(errorMessage)
                            return false
                        }
                    }
                }
            }
        }
        return true
    }


}
