package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.Calendar

class AddEditChangeShiftFragment :
    BaseFragment<AddEditChangeShiftPresenter>(), IAddEditChangeShiftView {

    /**
     * Must be assigned before sendNote runs, since every branch reads it.
     */
    lateinit var mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel
    /**
     * Images attached to the note being written. An entry with a blank fileId has not been
     * uploaded yet.
     */
    var listNoteImageInput: ArrayList<FileModel> = ArrayList()
    var noteFragment: NoteFragmentForAllApplication? = null
    /**
     * Set to a note while it is being edited, and null while a new note is being written.
     */
    var editNote: Note? = null
    /**
     * Compared with EntityState.ADD to choose between keeping notes in the model and sending them
     * through the presenter.
     */
    private var state: Int = 1

    // Gathers the note text and attached images and sends them: creates a new note or
    // edits an existing one, uploading any pending images first.
    private fun sendNote() {
        // Nothing is sent when the note text is blank and no image is attached.
        if (isNullOrEmptyOrBlankValue(view!!.findViewById<EditText>(R.id.etNote).text) && listNoteImageInput.isEmpty()) {
            return
        }
        // A null editNote means a new note is being written; otherwise the text and images replace
        // the content of editNote.
        if (editNote == null) {
            // While state equals EntityState.ADD, notes are only kept in the model's own notes
            // list. In any other state each note goes through the presenter.
            if (state == EntityState.ADD) {
                if (listNoteImageInput.isNotEmpty()) {
                    showDialogLoading()
                    // The upload runs asynchronously. The note is built in the callback so that
                    // fileAttachs holds the JSON of the uploaded file results.
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        // Index 0 places the newest note at the top of the list.
                        mChangeShiftAppEmployeeModel?.notes?.add(
                            index = 0,
                            element = Note(
                                content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                type = 6,
                                createdPerson = AppPreferences.getCacheUserCAndB()?.userInfo?.userID,
                                createdPersonCode = AppPreferences.getCacheUserCAndB()?.userInfo?.fullName,
                                tenantID = AppPreferences.getCacheUserCAndB()?.userInfo?.tenantID,
                                createdDate = convertDateToString(Calendar.getInstance().time),
                                state = EntityState.ADD,
                                fileAttachs = Gson().toJson(it)
                            )
                        )
                        noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                        // The callback can run after the fragment has lost its context, so the
                        // keyboard is hidden only when a context is still present.
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    mChangeShiftAppEmployeeModel.notes?.add(
                        index = 0,
                        element = Note(
                            content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            type = 6,
                            createdPerson = AppPreferences.getCacheUserCAndB()?.userInfo?.userID,
                            createdPersonCode = AppPreferences.getCacheUserCAndB()?.userInfo?.fullName,
                            tenantID = AppPreferences.getCacheUserCAndB()?.userInfo?.tenantID,
                            createdDate = DateTimeUtil.convertDateToString(
                                Calendar.getInstance().time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ),
                            state = EntityState.ADD
                        )
                    )
                    noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                    displayNotes()
                    MISACommon.hideKeyBoard(mActivity)
                }
            } else {
                //thêm edit
                if (listNoteImageInput.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        // A new note is sent with refType 1 and no noteID. An edited note uses
                        // refType 2 with its noteID. A missing changeShiftID is sent as 0.
                        mPresenter.addEditNote(
                            note = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            refID = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                            refType = 1,
                            noteID = null,
                            fileAttachs = Gson().toJson(it),
                            callback = { note, noteState ->
                                addEditNotSuccess(
                                    note,
                                    noteState
                                )
                            }
                        )
                    }
                } else {
                    mPresenter.addEditNote(
                        note = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        refID = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                        refType = 1,
                        noteID = null,
                        fileAttachs = Gson().toJson(ArrayList<DataUploadFileEntity>()),
                        callback = { note, noteState ->
                            addEditNotSuccess(
                                note,
                                noteState
                            )
                        }
                    )
                }
            }
        } else {
            if (state == EntityState.ADD) {
                // kiểm tra upload ảnh
                val uploadFile = listNoteImageInput.filter {
                    isNullOrEmptyOrBlankValue(it.fileId)
                }
                if (uploadFile.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(uploadFile as ArrayList<FileModel>) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val fileAttachs = arrayListOf<DataUploadFileEntity>()
                        // Previously uploaded files come first and newly uploaded ones follow. For
                        // example, 2 kept images plus 1 new one give 3 entries, with the kept two
                        // first.
                        fileAttachs.addAll(listNoteImageInput.filter { !isNullOrEmptyOrBlankValue(it.fileId) }
                            .map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                        fileAttachs.addAll(it.map {
                            // Each upload result is converted to DataUploadFileEntity through a
                            // JSON round trip, so fields are matched by their JSON names.
                            Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                        })
                        editNote?.fileAttachs = Gson().toJson(fileAttachs)
                        // Clearing editNote ends edit mode, so the next send creates a new note.
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // sửa nội dung
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    // sửa fileAttachs
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().apply {
                            this.fileID = it.fileId
                            this.fileName = it.fileName
                        }
                    })
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    editNote = null

                    noteFragment?.setFullNote(mChangeShiftAppEmployeeModel?.notes)
                    MISACommon.hideKeyBoard(mActivity)
                }
            } else {
                // kiểm tra upload ảnh
                val uploadFile = listNoteImageInput.filter {
                    isNullOrEmptyOrBlankValue(it.fileId)
                }
                if (uploadFile.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(uploadFile as ArrayList<FileModel>) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val fileAttachs = arrayListOf<DataUploadFileEntity>()
                        fileAttachs.addAll(listNoteImageInput.filter { !isNullOrEmptyOrBlankValue(it.fileId) }
                            .map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                        fileAttachs.addAll(it.map {
                            Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                        })
                        editNote?.fileAttachs = Gson().toJson(fileAttachs)
                        // The presenter reads noteID and fileAttachs from editNote, so this call
                        // must come before editNote is set to null below.
                        mPresenter.addEditNote(
                            note = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            refID = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                            refType = 2,
                            noteID = editNote?.noteID,
                            fileAttachs = editNote?.fileAttachs,
                            callback = { note, noteState ->
                                addEditNotSuccess(
                                    note,
                                    noteState
                                )
                            }
                        )
                        // These resets run right after the request is made, without waiting for
                        // its callback.
                        editNote = null
                        listNoteImageInput.clear()
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    // sửa fileAttachs
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().apply {
                            this.fileID = it.fileId
                            this.fileName = it.fileName
                        }
                    })
                    mPresenter.addEditNote(
                        note = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        refID = mChangeShiftAppEmployeeModel.changeShiftID ?: 0,
                        refType = 2,
                        noteID = editNote?.noteID,
                        fileAttachs = editNote?.fileAttachs,
                        callback = { note, noteState ->
                            addEditNotSuccess(
                                note,
                                noteState
                            )
                        }
                    )
                }
            }
        }
    }

}
