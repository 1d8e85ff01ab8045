/*
 * Keeps the form's full note list in listNote and rebuilds itemDisplay from it whenever the
 * filter, the page or the list changes. The adapter holds that same itemDisplay list, so
 * displayNote clears and refills it in place and then notifies the adapter. itemDisplay mixes Note
 * rows with at most one trailing String, which ShowMoreBinder draws and whose tap grows the page.
 * The consumers, state and entityType are set only in newInstance. A fragment built any other way
 * has no callbacks and keeps state at ADD, so a deleted note stays a local removal only.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.note

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.DomainConfig
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.FileUtility
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.screen.main.personal.timekeeping.NoteActionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.binderAndAdapter.NoteBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.binderAndAdapter.ShowMoreBinder
import com.cyretro.c.amis.services.ServiceRetrofit
import com.drakeet.multitype.MultiTypeAdapter

/**
 * The note and log panel shown under every application form (leave, late-in, overtime, change
 * shift, timekeeping update). The form hands in its notes with setFullNote; the panel lists them a
 * page at a time, filters them into notes and logs, picks images for a new note, uploads them and
 * deletes a note. Edits go back to the form through editNoteConsumer.
 */
class NoteFragmentForAllApplication : BaseFragment<INotePresenter>() {

    /**
     * ALL keeps every note. NOTE keeps those whose isLog is not true, null included. LOG keeps
     * only those whose isLog is true.
     */
    enum class NoteFilterEnum { ALL, NOTE, LOG }

    /**
     * Gets the picked images from pickImages, and only when at least one of them became a file.
     */
    private var chooseImageConsumer: ((ArrayList<FileModel>) -> Unit)? = null
    private var editNoteConsumer: ((Note) -> Unit)? = null
    private var deleteNoteConsumer: ((Note) -> Unit)? = null
    private var onVisible: (() -> Unit)? = null
    /**
     * Defaults to ADD. Only in another state does deleting a note that has a noteID also go
     * through the presenter.
     */
    private var state: Int = EntityState.ADD
    var entityType: EnumTimeKeepingType? = null

    /**
     * The JvmName on the getter stops it clashing with getCurrentNoteFilter, which would otherwise
     * have the same JVM signature.
     */
    var currentNoteFilter = NoteFilterEnum.ALL
        @JvmName("currentNoteFilterValue") get
    private var listNote: ArrayList<Note> = arrayListOf()
    /**
     * One-based page count. Each page adds PAGE_SIZE notes, so page 2 shows up to 10.
     */
    private var notePage = 1
    /**
     * The adapter's items point at this very list, so it must be changed in place and never
     * reassigned, or the adapter would keep the old list.
     */
    var itemDisplay: ArrayList<Any> = arrayListOf()
    var adapter: MultiTypeAdapter? = null

    /**
     * This is a field initializer because the Activity Result API needs registration before the
     * fragment is created.
     */
    private val pickImages = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris: List<Uri>? ->
        val files = arrayListOf<FileModel>()
        // A null list, as when the picker is cancelled, adds nothing. A uri that FileUtility
        // cannot turn into a file is skipped.
        uris?.forEach { uri ->
            FileUtility.getFileFromUri(context, uri)?.let { file ->
                files.add(FileModel(fileName = file.name).apply { this.file = file })
            }
        }
        if (files.isNotEmpty()) chooseImageConsumer?.invoke(files)
    }

    override fun getPresenter(): INotePresenter = NotePresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.fragment_note_for_all_application

    fun getCurrentNoteFilter(): NoteFilterEnum = currentNoteFilter

    override fun initView(view: View) {
        try {
            adapter = MultiTypeAdapter().apply {
                // Note rows get a download action by file id and an options popup anchored to the
                // row.
                register(Note::class.java, NoteBinder({ fileID -> downloadFile(fileID) }, { note, anchor -> showNoteOption(note, anchor) }))
                // The String row is the show-more item. Tapping it adds one page and rebuilds the
                // list.
                register(String::class.java, ShowMoreBinder {
                    notePage++
                    displayNote()
                })
                items = itemDisplay
            }
            view.findViewById<RecyclerView>(R.id.rvNote).apply {
                layoutManager = LinearLayoutManager(context)
                isNestedScrollingEnabled = false
                adapter = this@NoteFragmentForAllApplication.adapter
            }
            view.findViewById<TextView>(R.id.tvFilterNote).setOnClickListener { anchor ->
                FilterPopup(mActivity, object : FilterPopup.IOptionCallback {
                    override fun onSelectAll() = selectFilter(NoteFilterEnum.ALL)
                    override fun onSelectNote() = selectFilter(NoteFilterEnum.NOTE)
                    override fun onSelectLog() = selectFilter(NoteFilterEnum.LOG)
                }).showAsDropDown(anchor)
            }
            // Shows whatever listNote holds at this point, which is empty unless setFullNote came
            // first.
            displayNote()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Takes the form's notes and shows their first page. */
    fun setFullNote(notes: ArrayList<Note>?) {
        // A null list becomes empty. The page goes back to 1, so a new set starts at its first
        // five notes.
        listNote = notes ?: arrayListOf()
        notePage = 1
        displayNote()
    }

    /** Takes the form's notes again after one was added or edited; a new note brings back the notes. */
    fun setFullNote_(notes: ArrayList<Note>?, isAddNew: Boolean = false) {
        listNote = notes ?: arrayListOf()
        // The page is kept here, unlike in setFullNote, so the list does not jump back to its
        // first five.
        if (isAddNew && currentNoteFilter == NoteFilterEnum.LOG) currentNoteFilter = NoteFilterEnum.ALL
        displayNote()
    }

    /** Opens the gallery; the picked images go to the form's image consumer. */
    fun selectPictureComment() {
        try {
            // The MIME filter offers only images in the picker.
            pickImages.launch("image/*")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Uploads the images not yet uploaded; the consumer gets the uploaded files. */
    fun uploadImage(listFileModel: List<FileModel>, uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit) {
        // The list is copied into an ArrayList for the presenter.
        mPresenter.uploadImage(ArrayList(listFileModel), uploadSuccessConsumer)
    }

    private fun selectFilter(filter: NoteFilterEnum) {
        // The page is reset so that each filter starts at its first five notes, and onVisible runs
        // after the redraw.
        currentNoteFilter = filter
        notePage = 1
        displayNote()
        onVisible?.invoke()
    }

    private fun displayNote() {
        try {
            val filtered = listNote.filter {
                when (currentNoteFilter) {
                    NoteFilterEnum.ALL -> true
                    NoteFilterEnum.NOTE -> it.isLog != true
                    NoteFilterEnum.LOG -> it.isLog == true
                }
            }
            itemDisplay.clear()
            // Example: with 12 filtered notes, page 2 shows notes 1 to 10 plus the show-more
            // string. Page 3 shows all 12 and no show-more row.
            itemDisplay.addAll(filtered.take(notePage * PAGE_SIZE))
            if (filtered.size > notePage * PAGE_SIZE) itemDisplay.add(getString(R.string.note_show_more))
            // The whole list is redrawn, because its contents were replaced rather than updated
            // item by item.
            adapter?.notifyDataSetChanged()
            // view is null before the view is created, so a setFullNote call made early updates
            // the list but not the filter label.
            view?.findViewById<TextView>(R.id.tvFilterNote)?.text = getString(
                when (currentNoteFilter) {
                    NoteFilterEnum.ALL -> R.string.note_filter_all
                    NoteFilterEnum.NOTE -> R.string.note_filter_note
                    NoteFilterEnum.LOG -> R.string.note_filter_log
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showNoteOption(note: Note, anchor: View) {
        NoteActionPopup(mActivity, object : NoteActionPopup.IOptionCallback {
            override fun onEdit() {
                editNoteConsumer?.invoke(note)
            }

            override fun onDelete() {
                // A note of a form not saved yet exists only here; a saved one is deleted on the server too.
                if (state != EntityState.ADD && note.noteID != null) mPresenter.deleteNote(note)
                // The note is removed from the local list first. The form's delete consumer runs
                // after the redraw.
                listNote.remove(note)
                displayNote()
                deleteNoteConsumer?.invoke(note)
            }
        }).showAsDropDown(anchor)
    }

    private fun downloadFile(fileID: String) {
        // A token is fetched for each download. The preview URL is built from the base URL, the
        // API path and that token, then opened.
        mPresenter.getTokenDownload(fileID) { token ->
            navigator.openUrl(ServiceRetrofit.baseUrl + DomainConfig.pathTimesheetEmployeeMobileAPI + "/Download/preview/" + token)
        }
    }

    companion object {
        /**
         * Notes per page. It also sets the step by which the show-more row grows the list.
         */
        private const val PAGE_SIZE = 5

        /**
         * The only place where the consumers, state and entityType are set. initView and onDelete
         * read them later.
         */
        fun newInstance(
            fragment: BaseFragment<*>,
            chooseImageConsumer: (ArrayList<FileModel>) -> Unit,
            editNoteConsumer: (Note) -> Unit,
            deleteNoteConsumer: (Note) -> Unit,
            state: Int,
            entityType: EnumTimeKeepingType,
            onVisible: () -> Unit
        ) = NoteFragmentForAllApplication().apply {
            this.chooseImageConsumer = chooseImageConsumer
            this.editNoteConsumer = editNoteConsumer
            this.deleteNoteConsumer = deleteNoteConsumer
            this.state = state
            this.entityType = entityType
            this.onVisible = onVisible
        }
    }
}
