package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.Calendar

/**
 * Fragment for writing notes on an overtime entry. sendNote chooses between a new note and an edit
 * based on editNote. It chooses between changing only the local list and calling the presenter
 * based on state.
 */
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    companion object

    var editNote: Note? = null

    var mOverTime: OverTime? = null

    var noteFragment: NoteFragmentForAllApplication? = null

    var listNoteImageInput = ArrayList<FileModel>()

    private var state = 0

    /**
     * Does nothing when the note text is blank and no files are attached.
     */
    private fun sendNote() {
        /**
         * Chỉ gửi khi có nội dung hoặc có file đính kèm
         */
        if (!requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() || listNoteImageInput.isNotEmpty()) {
            /**
             * Kiểm tra note có tồn tại ko
             */
            if (editNote == null) {
                //Add mới
                if (state == EntityState.ADD) {
                    /**
                     * Nếu không có file đính kèm
                     */
                    if (listNoteImageInput.isEmpty()) {
                        // While the overtime itself is in the ADD state, the note is only inserted
                        // at index 0 of the local list, newest first. The presenter is not called.
                        mOverTime?.notes?.add(
                            0,
                            Note(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                entityType = 4,
                                createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                createdByName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                createdByOrganizeId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                                state = EntityState.ADD
                            )
                        )
                        // Redraws the note list from mOverTime.notes after the insert.
                        noteFragment?.setFullNote(mOverTime?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                        requireView().findViewById<EditText>(R.id.etNote).setText(null)
                    }
                    /**
                     * Nếu có file đính kèm
                     */
                    else {
                        // The loading dialog is hidden only inside the upload callback.
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { listFile ->
                            hideDialogLoading()
                            // The note text is read inside the upload callback, so it is whatever
                            // etNote holds when the upload finishes. The field is cleared only
                            // after that.
                            mOverTime?.notes?.add(
                                0,
                                Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    entityType = 4,
                                    createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    createdByName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    createdByOrganizeId = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(listFile)
                                )
                            )
                            noteFragment?.setFullNote(mOverTime?.notes)
                            requireView().findViewById<EditText>(R.id.etNote).setText(null)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                }
                // Edit
                else {
                    //Nếu không có file đính kèm
                    if (listNoteImageInput.isEmpty()) {
                        // State 1 with a null stateID asks the presenter to add a new note. With
                        // no attachments, Gson writes the empty list as "[]".
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            entityID = mOverTime?.overTimeID ?: 0,
                            state = 1,
                            stateID = null,
                            files = Gson().toJson(arrayListOf<DataUploadFileEntity>())
                        )
                        requireView().findViewById<EditText>(R.id.etNote).setText(null)
                    } else {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) { files ->
                            hideDialogLoading()
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                entityID = mOverTime?.overTimeID ?: 0,
                                state = 1,
                                stateID = null,
                                files = Gson().toJson(files)
                            )
                            requireView().findViewById<EditText>(R.id.etNote).setText(null)
                        }
                    }
                }
            } else {
                /**
                 * Trường hợp edit note
                 */
                if (state == EntityState.ADD) {
                    // Only entries with a blank fileId still need uploading, so only they are sent
                    // to uploadImage.
                    val listFile = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (listFile.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listFile)) { files ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttachs = ArrayList<DataUploadFileEntity>()
                            // Entries that already have a fileId were uploaded before and are kept
                            // as they are. The final list puts them first and then the new
                            // uploads. For example, 2 kept files and 1 upload give 3 attachments,
                            // with the kept ones first.
                            val oldListFile = listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            oldListFile.forEach { item ->
                                val f = DataUploadFileEntity()
                                f.fileID = item.fileId
                                f.fileName = item.fileName
                                fileAttachs.add(f)
                            }
                            files.forEach {
                                // The round trip through JSON turns each upload result into a
                                // DataUploadFileEntity by matching field names. Fields with no
                                // matching name are dropped.
                                val fileItem = Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                                fileAttachs.add(fileItem)
                            }
                            editNote?.fileAttachs = Gson().toJson(fileAttachs)
                            // Resetting editNote makes the next send take the new-note path again.
                            editNote = null
                            listNoteImageInput.clear()
                            noteFragment?.setFullNote(mOverTime?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        // Here every entry already has a fileId, so only the id and name are kept.
                        // An empty list becomes "[]", which leaves the note with no attachments.
                        editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map { item ->
                            val f = DataUploadFileEntity()
                            f.fileID = item.fileId
                            f.fileName = item.fileName
                            return@map f
                        })
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mOverTime?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    val listFile = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (listFile.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(ArrayList(listFile)) { files ->
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttachs = ArrayList<DataUploadFileEntity>()
                            val oldListFile = listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            oldListFile.forEach { item ->
                                val f = DataUploadFileEntity()
                                f.fileID = item.fileId
                                f.fileName = item.fileName
                                fileAttachs.add(f)
                            }
                            files.forEach {
                                val fileItem = Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                                fileAttachs.add(fileItem)
                            }
                            editNote?.fileAttachs = Gson().toJson(fileAttachs)

                            // stateID and files are read from editNote here, so this call must
                            // come before editNote is set to null below. Otherwise both would be
                            // null. State 2 marks an edit of that note.
                            mPresenter.addEditNote(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                entityID = mOverTime?.overTimeID ?: 0,
                                state = 2,
                                stateID = editNote?.noteID,
                                files = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteImageInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {

                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map { item ->
                            val f = DataUploadFileEntity()
                            f.fileID = item.fileId
                            f.fileName = item.fileName
                            return@map f
                        })
                        mPresenter.addEditNote(
                            content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            entityID = mOverTime?.overTimeID ?: 0,
                            state = 2,
                            stateID = editNote?.noteID,
                            files = editNote?.fileAttachs
                        )
                    }
                }
            }
        }
    }

}
