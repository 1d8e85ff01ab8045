package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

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
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import java.util.ArrayList
import java.util.Calendar

class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IBaseView, IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    var noteFragment: NoteFragmentForAllApplication? = null

    /**
     * When non-null, sendNote edits this note instead of adding one.
     */
    var editNote: Note? = null

    /**
     * Can mix images already uploaded (fileId set) and images still to upload.
     */
    var listNoteImageInput = ArrayList<FileModel>()

    lateinit var updateTimekeeper: UpdateTimekeeper

    /**
     * Decides whether notes are kept locally or sent through the presenter.
     */
    private var state: Int = EntityState.ADD

    // Adds a new note or saves the edited one, uploading new images first when there are any
    private fun sendNote() {
        // Nothing happens unless the note has non-blank text or at least one image, so an
        // image-only note can still be sent.
        if (!requireView().findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() || listNoteImageInput.isNotEmpty()) {
            // A null editNote means a new note is created. Otherwise the fields of editNote are
            // overwritten in place.
            if (editNote == null) {
                // In ADD state, notes are only changed in updateTimekeeper.notes and the presenter
                // is never called. Otherwise each note goes to the presenter, with 1 for a new
                // note and 2 for an edit of an existing one.
                if (state == EntityState.ADD) {
                    if (listNoteImageInput.isNullOrEmpty()) {
                        // Index 0 puts the newest note first. If notes is null, nothing is added.
                        updateTimekeeper.notes?.add(
                            0, Note(
                                content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                objectType = 5,
                                userID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                fullName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.setFullNote(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(getMActivity())
                    } else {
                        // The loading dialog is hidden as the first step of the upload callback,
                        // before the note is built.
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) {
                            hideDialogLoading()
                            updateTimekeeper.notes?.add(
                                0, Note(
                                    content = requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                    objectType = 5,
                                    userID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    fullName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(
                                        Calendar.getInstance().time
                                    ),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(it)
                                )
                            )
                            noteFragment?.setFullNote(updateTimekeeper.notes)
                            // The keyboard is hidden only while a context is still available.
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                } else {
                    if (listNoteImageInput.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput) {
                            hideDialogLoading()
                            getMPresenter().addEditNote(
                                requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                updateTimekeeper.updateTimekeeperID ?: 0,
                                1,
                                null,
                                Gson().toJson(it)
                            )
                        }
                    } else {
                        getMPresenter().addEditNote(
                            requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimekeeper.updateTimekeeperID ?: 0,
                            1,
                            null,
                            Gson().toJson(arrayListOf<DataUploadFileEntity>())
                        )
                    }
                }
            } else {
                if (state == EntityState.ADD) {
                    // Images with a fileId are already uploaded, so only those without one are
                    // uploaded. Entries in the same list can be either kind.
                    val checkFileToUpload = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (checkFileToUpload.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }) {
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            // The new attachment list is the already-uploaded files first, then
                            // the ones just uploaded. For example, 2 kept plus 1 new gives 3
                            // entries with the kept ones first. Each upload result is copied into
                            // a DataUploadFileEntity by a Gson round trip, so only JSON fields
                            // with matching names carry over.
                            val fileAttach =
                                listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map {
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                }.toList() + listOf<DataUploadFileEntity>().plus(
                                    it.map { files ->
                                        Gson().fromJson(
                                            Gson().toJson(files),
                                            DataUploadFileEntity::class.java
                                        )
                                    })
                            editNote?.fileAttachs = Gson().toJson(fileAttach)
                            // Clearing editNote makes the next send create a new note. Clearing
                            // the images stops them from carrying over into it.
                            editNote = null
                            listNoteImageInput.clear()
                            noteFragment?.setFullNote(updateTimekeeper.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        // All images here already have a fileId, so each one is mapped straight to
                        // an attachment with no upload.
                        editNote?.fileAttachs =
                            Gson().toJson(listNoteImageInput.map {
                                DataUploadFileEntity().apply {
                                    fileID = it.fileId
                                    fileName = it.fileName
                                }
                            }.toList())
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote = null
                        noteFragment?.setFullNote(updateTimekeeper.notes)
                        MISACommon.hideKeyBoard(getMActivity())
                    }
                } else {
                    val checkFileToUpload = listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }
                    if (checkFileToUpload.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteImageInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }) {
                            hideDialogLoading()
                            editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                            val fileAttach =
                                listNoteImageInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map {
                                    DataUploadFileEntity().apply {
                                        fileID = it.fileId
                                        fileName = it.fileName
                                    }
                                }.toList() + listOf<DataUploadFileEntity>().plus(
                                    it.map { files ->
                                        Gson().fromJson(
                                            Gson().toJson(files),
                                            DataUploadFileEntity::class.java
                                        )
                                    })
                            editNote?.fileAttachs = Gson().toJson(fileAttach)
                            // Sends the noteID together with the attachment JSON just stored on
                            // editNote, so both the local copy and the request carry the same
                            // files.
                            getMPresenter().addEditNote(requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                                updateTimekeeper.updateTimekeeperID ?: 0,
                                2,
                                editNote?.noteID, editNote?.fileAttachs)
                            // Cleared only after the request is made, because it reads noteID from
                            // editNote.
                            editNote = null
                            listNoteImageInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        editNote?.content = requireView().findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs =
                            Gson().toJson(listNoteImageInput.map {
                                DataUploadFileEntity().apply {
                                    fileID = it.fileId
                                    fileName = it.fileName
                                }
                            }.toList())
                        getMPresenter().addEditNote(requireView().findViewById<EditText>(R.id.etNote).text.toString(),
                            updateTimekeeper.updateTimekeeperID ?: 0,
                            2,
                            editNote?.noteID, editNote?.fileAttachs)
                    }
                }
            }
        }
    }

}
