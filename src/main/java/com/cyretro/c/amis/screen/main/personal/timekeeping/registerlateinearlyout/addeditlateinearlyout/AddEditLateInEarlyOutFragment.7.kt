package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.ArrayList
import java.util.Calendar

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IBaseView,
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    private lateinit var mLateInEarlyOut: LateInEarlyOut

    /**
     * Non-null while an existing note is being edited.
     */
    var editNote: Note? = null

    var noteFragment: NoteFragmentForAllApplication? = null

    private var state: Int = EntityState.ADD

    /**
     * Images attached to the note being written. Entries with a file id are already uploaded.
     */
    var listNoteImageInput: ArrayList<FileModel> = arrayListOf()

    // Adds a new note or saves an edited one; images without a file id are uploaded first.
    private fun sendNote() {
        // Nothing is sent when the text is blank and no image is attached; no state changes in
        // that case.
        if (view!!.findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() && listNoteImageInput.isEmpty()) {
            return
        }
        if (editNote == null) {
            // In ADD state the note is only put into the local notes list. Otherwise it goes
            // through the presenter with the record's id, or 0 when the id is null.
            if (state == EntityState.ADD) {
                if (listNoteImageInput.isEmpty()) {
                    // The note goes in at index 0 so the newest is first. Nothing is added when
                    // notes is null.
                    mLateInEarlyOut.notes?.add(
                        0, Note(
                            content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            noteType = 2,
                            modifiedBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                            modifiedName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                            tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                            modifiedDate = DateTimeUtil.convertDateToString(
                                Calendar.getInstance().time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS")
                            , state = EntityState.ADD
                            )
                    )
                    noteFragment?.setFullNote(mLateInEarlyOut.notes)
                    MISACommon.hideKeyBoard(mActivity)
                } else {
                    showDialogLoading()
                    // The note is built only after the upload callback runs, so fileAttachs holds
                    // the uploaded files as JSON.
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        mLateInEarlyOut.notes?.add(
                            0, Note(
                                content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                noteType = 2,
                                modifiedBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                modifiedName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                modifiedDate = convertDateToString(Calendar.getInstance().time),
                                state = EntityState.ADD,
                                fileAttachs = Gson().toJson(it)
                            )
                        )
                        noteFragment?.setFullNote(mLateInEarlyOut.notes)
                        context?.let { MISACommon.hideKeyBoard(it)}
                    }
                }
            } else {
                if (listNoteImageInput.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteImageInput) {
                        hideDialogLoading()
                        // New notes pass 1 and a null note id. Edits pass 2 and the edited note's
                        // id.
                        mPresenter.addEditNoteLateInEarlyOut(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mLateInEarlyOut.lateInEarlyOutID ?: 0,
                            1,
                            null, Gson().toJson(it)
                        )
                    }
                } else {
                    // An empty list is sent as "[]" rather than null.
                    mPresenter.addEditNoteLateInEarlyOut(
                        view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        mLateInEarlyOut.lateInEarlyOutID ?: 0,
                        1,
                        null, Gson().toJson(ArrayList<DataUploadFileEntity>())
                    )
                }
            }
        } else {
            //Trường hợp sửa note
            if (state == EntityState.ADD) {
                // Only images without a file id are uploaded; images that already have one are
                // reused as they are.
                if (listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    // The filtered List is copied into an ArrayList to match the type passed
                    // elsewhere.
                    noteFragment?.uploadImage(ArrayList(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val list = arrayListOf<DataUploadFileEntity>()
                        // Attachments are rebuilt with the images that were already uploaded
                        // first, then the new uploads. For example, 2 kept images and 1 new image
                        // give 3 entries with the kept ones first.
                        list.addAll(listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().also { item ->
                                    item.fileID = it.fileId
                                    item.fileName = it.fileName
                                }
                            })
                        // The round trip through JSON turns each upload result into a
                        // DataUploadFileEntity, whatever type the callback hands over.
                        list.addAll(it.map { Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java) })
                        editNote?.fileAttachs = Gson().toJson(list)
                        // Clearing editNote ends edit mode, so the next send adds a new note.
                        editNote = null
                        listNoteImageInput.clear()
                        noteFragment?.setFullNote(mLateInEarlyOut.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    // No image lacks a file id here, so every image is written straight into
                    // fileAttachs. An empty image list stores "[]".
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().also { item ->
                            item.fileID = it.fileId
                            item.fileName = it.fileName
                        }
                    })
                    editNote = null
                    listNoteImageInput.clear()
                    noteFragment?.setFullNote(mLateInEarlyOut.notes)
                    MISACommon.hideKeyBoard(mActivity)
                }
            } else {
                if (listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(ArrayList(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })) {
                        hideDialogLoading()
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        val list = arrayListOf<DataUploadFileEntity>()
                        list.addAll(listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().also { item ->
                                    item.fileID = it.fileId
                                    item.fileName = it.fileName
                                }
                            })
                        list.addAll(it.map { Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java) })
                        editNote?.fileAttachs = Gson().toJson(list)
                        // fileAttachs is set on editNote first, so the local note and the request
                        // carry the same JSON.
                        mPresenter.addEditNoteLateInEarlyOut(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mLateInEarlyOut.lateInEarlyOutID ?: 0,
                            2,
                            editNote?.noteID,
                            editNote?.fileAttachs
                        )
                        // editNote is cleared only after the call, which still reads its noteID
                        // and fileAttachs.
                        editNote = null

                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                    editNote?.fileAttachs = Gson().toJson(listNoteImageInput.map {
                        DataUploadFileEntity().also { item ->
                            item.fileID = it.fileId
                            item.fileName = it.fileName
                        }
                    })
                    mPresenter.addEditNoteLateInEarlyOut(
                        view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                        mLateInEarlyOut.lateInEarlyOutID ?: 0,
                        2,
                        editNote?.noteID,
                        editNote?.fileAttachs
                    )
                }
            }
        }
    }

}
