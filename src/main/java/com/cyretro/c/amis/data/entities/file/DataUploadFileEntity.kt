/*
 * Gson model of an uploaded file's metadata, plus title, body and button fields. The companion
 * converts a batch of uploads into SaveFileObject records for one task. It fills the user fields
 * from the cached user and both date slots from one timestamp taken per call.
 */
package com.cyretro.c.amis.data.entities.file

import com.google.gson.annotations.SerializedName
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.Date

class DataUploadFileEntity(
    @SerializedName("UploadDate")
    var uploadDate: String? = null,
    @SerializedName("FileType")
    var fileType: String? = null,
    @SerializedName("FileName")
    var fileName: String? = null,
    @SerializedName("FileID")
    var fileID: String? = null,
    @SerializedName("LastDownloadDate")
    var lastDownloadDate: Any? = null,
    @SerializedName("Uploader")
    var uploader: String? = null,
    @SerializedName("ApplicationCode")
    var applicationCode: Any? = null,
    @SerializedName("FileSize")
    var fileSize: Long? = null,
    @SerializedName("TextButton")
    val textButton: String? = null,
    @SerializedName("Type")
    val type: Int? = null,
    @SerializedName("Title")
    val title: String? = null,
    @SerializedName("Body")
    val body: String? = null,
    @SerializedName("LinkButton")
    val linkButton: String? = null,
    @SerializedName("State") var state: Int? = 1,
    @SerializedName("FileTypeStorage") var fileTypeStorage: Any? = null,
    @SerializedName("AttachmentTypeName") var attachmentTypeName: Any? = null,
    var position: Int? = 0,
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("FileTypeText") var fileTypeText: String? = null,
    @SerializedName("Save") var save: Boolean? = null,
) {
    companion object {

        /**
         * Returns one record per upload in input order; an empty list gives an empty result, and
         * taskID is passed through even when null.
         */
        fun uploadFilesToSaveFiles(
            taskID: Int?,
            uploadFiles: ArrayList<DataUploadFileEntity>
        ): ArrayList<SaveFileObject> {
            val listSaveFiles = arrayListOf<SaveFileObject>()
            // Read once per call, so every record carries the same user's full name, tenant and
            // user name.
            val userCache = AppPreferences.cacheUser
            // Formatted once before the loop, so all records from one call share the same date
            // string.
            val currentDate =
                DateTimeUtil.convertDateToString(date = Date())
            uploadFiles.forEach {
                it?.let {
                    // Positional arguments: file ID, name, type and size, then taskID, the user's
                    // full name and tenant, then the date and user name twice; the literal 0, 1
                    // and nulls fill the remaining slots.
                    val saveFileObject = SaveFileObject(
                        it.fileID,
                        it.fileName,
                        it.fileType,
                        it.fileSize,
                        taskID,
                        0,
                        userCache.fullName,
                        null,
                        userCache.tenantID,
                        currentDate,
                        userCache.userName,
                        currentDate,
                        userCache.userName,
                        null,
                        1,
                        null,
                    )
                    listSaveFiles.add(saveFileObject)
                }
            }
            return listSaveFiles
        }
    }
}
