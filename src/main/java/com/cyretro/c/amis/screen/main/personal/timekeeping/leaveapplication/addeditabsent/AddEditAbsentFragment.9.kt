package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.ArrayList
import java.util.Calendar

/**
 * state ADD means the application has not been saved yet. In that state, notes are kept on
 * mAttendance instead of being sent through the presenter.
 */
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {
    internal var mAttendance: Attendance? = null
    var state = EntityState.ADD
    var noteFragment: NoteFragmentForAllApplication? = null
    var editNote: Note? = null
    var listNoteImageInput: ArrayList<FileModel> = ArrayList()

    /**
     * gửi ghi chú
     */
    private fun sendNote() {
        // There are four paths: a new note or an edited note, each for either an unsaved
        // application (state ADD) or a saved one. Images are uploaded first whenever there are any
        // to upload.
        try {
            val content = view!!.findViewById<EditText>(R.id.etNote).text
            // A note with no text is still sent if it has images. It is skipped only when both the
            // text and the image list are empty.
            if (isNullOrEmptyOrBlankValue(content) && listNoteImageInput.isEmpty()) return
            if (editNote == null) { // là note mới hoàn toàn
                if (state == EntityState.ADD) { // đang thêm đơn ở trạng thái chưa lưu
                    if (listNoteImageInput.isEmpty()) {
                        val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val noteDate = convertDateToString(Calendar.getInstance().time)
                        val createById = AppPreferences.cacheUserCAndB?.userInfo?.userID
                        val createBy = AppPreferences.cacheUserCAndB?.userInfo?.fullName
                        val tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                        val note = Note(
                            content = contentString,
                            isDisplay = 1,
                            createDate = noteDate,
                            createdBy = createById,
                            createByName = createBy,
                            tenantID = tenantId,
                            entityState = EntityState.ADD
                        )
                        // While the application is unsaved, the note only lives in
                        // mAttendance.notes, marked EntityState.ADD, and the presenter is never
                        // called. Index 0 puts the newest note first.
                        mAttendance?.notes?.add(0, note)
                        noteFragment?.setFullNote(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    } else {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { fileList: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            // The text is read when the upload callback runs, not when send was
                            // pressed, so anything typed during the upload is included.
                            val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            val noteDate = convertDateToString(Calendar.getInstance().time)
                            val createById = AppPreferences.cacheUserCAndB?.userInfo?.userID
                            val createBy = AppPreferences.cacheUserCAndB?.userInfo?.fullName
                            val tenantId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID
                            // fileAttachs stores the upload results as a JSON string.
                            val json = Gson().toJson(fileList)
                            val note = Note(
                                content = contentString,
                                isDisplay = 1,
                                createDate = noteDate,
                                createdBy = createById,
                                createByName = createBy,
                                tenantID = tenantId,
                                entityState = EntityState.ADD,
                                fileAttachs = json
                            )
                            mAttendance?.notes?.add(0, note)
                            noteFragment?.setFullNote(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                } else {
                    if (listNoteImageInput.isEmpty()) {
                        val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        mPresenter.addEditNote(
                            content = contentString,
                            recordId = mAttendance?.attendanceID ?: 0,
                            typeId = 1,
                            detailId = null,
                            attachments = Gson().toJson(arrayListOf<DataUploadFileEntity>())
                        )
                    } else {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { fileList: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            mPresenter.addEditNote(
                                content = contentString,
                                recordId = mAttendance?.attendanceID ?: 0,
                                typeId = 1,
                                detailId = null,
                                attachments = Gson().toJson(fileList)
                            )
                        }
                    }
                }
            } else { // là đang sửa note
                if (state == EntityState.ADD) { // đang thêm đơn ở trạng thái chưa lưu
                    // Images without a fileId have not been uploaded yet, so only those are sent.
                    // Images that already have a fileId are kept as they are.
                    val listAdd = listNoteImageInput.filter { isNullOrEmptyOrBlankValue(it.fileId) }
                    if (listAdd.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listAdd)) { listFileModel: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            val list = arrayListOf<Any>()
                            // The attachment list puts the images that were already uploaded
                            // first, then the new upload results, so existing attachments keep
                            // their order.
                            val listfileId = listNoteImageInput.filter { !isNullOrEmptyOrBlankValue(it.fileId) }
                            listfileId.forEach {
                                list.add(
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                )
                            }
                            listFileModel.forEach {
                                // The Gson round trip puts a separate DataUploadFileEntity copy in
                                // the list instead of the object returned by the upload.
                                list.add(Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java))
                            }
                            editNote?.fileAttachs = Gson().toJson(list)
                            // Clearing editNote and the image list ends edit mode, so the next
                            // send creates a new note.
                            editNote = null
                            listNoteImageInput.clear()
                            noteFragment?.setFullNote(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val listMap = listNoteImageInput.map {
                            DataUploadFileEntity().apply {
                                fileID = it.fileId
                                fileName = it.fileName
                            }
                        }
                        // With nothing new to upload, the attachments are rebuilt from
                        // listNoteImageInput alone, so any image removed from that list is dropped
                        // from the note.
                        editNote?.fileAttachs = Gson().toJson(listMap)
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    val listAdd = listNoteImageInput.filter { isNullOrEmptyOrBlankValue(it.fileId) }
                    if (listAdd.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listAdd)) { listFileModel: ArrayList<DataUploadFileEntity> ->
                            hideDialogLoading()
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            val list = arrayListOf<Any>()
                            val listfileId = listNoteImageInput.filter { !isNullOrEmptyOrBlankValue(it.fileId) }
                            listfileId.forEach {
                                list.add(
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                )
                            }
                            listFileModel.forEach {
                                list.add(Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java))
                            }
                            editNote?.fileAttachs = Gson().toJson(list)
                            val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            mPresenter.addEditNote(
                                content = contentString,
                                recordId = mAttendance?.attendanceID ?: 0,
                                typeId = 2,
                                detailId = editNote?.noteID,
                                attachments = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteImageInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val listMap = listNoteImageInput.map {
                            DataUploadFileEntity().apply {
                                fileID = it.fileId
                                fileName = it.fileName
                            }
                        }
                        editNote?.fileAttachs = Gson().toJson(listMap)
                        val contentString = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        mPresenter.addEditNote(
                            content = contentString,
                            recordId = mAttendance?.attendanceID ?: 0,
                            typeId = 2,
                            detailId = editNote?.noteID,
                            attachments = editNote?.fileAttachs
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown on this call are caught here. Upload callbacks run later,
            // outside this try.
            MISACommon.handleException(e)
        }
    }

}
