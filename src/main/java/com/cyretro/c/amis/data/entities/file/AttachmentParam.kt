/*
 * Attachment entry holding only the name and ID copied from an uploaded file.
 */
package com.cyretro.c.amis.data.entities.file

class AttachmentParam(fileUpload: DataUploadFileEntity) {
    var fileName: String? = fileUpload.fileName
    var attachmentID: String? = fileUpload.fileID

    /**
     * Ignores its receiver's state; maps uploads in order, empty input giving an empty list.
     */
    fun buildListAttachment(listFileUpload: ArrayList<DataUploadFileEntity>): ArrayList<AttachmentParam> {
        val listAttachment = arrayListOf<AttachmentParam>()
        listFileUpload.forEach {
            listAttachment.add(AttachmentParam(it))
        }
        return listAttachment
    }
}
