/*
 * Shows an existing note in the absence form. It hands the note to the fragment, then after a
 * short delay reveals the note area, loads the attached file IDs into the image list and fills the
 * note field with the keyboard open. showNoteContent is a companion function, so other code can
 * call it with just a fragment and a note. In add state the bottom button row is hidden.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.FileModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

class NoteDisplayCallback(
    private val fragment: AddEditAbsentFragment
) : (Note) -> Unit {
    override fun invoke(note: Note) {
        handleNote(note)
    }

    private fun handleNote(note: Note) {
        try {
            fragment.setEditNote(note)

            // Runs 300 ms later on the current thread's looper. The view null check skips the
            // update if the fragment's view is gone by then, since requireView would throw.
            Handler().postDelayed({
                if (fragment.view != null) showNoteContent(fragment, note)
            }, 300)

            if (fragment.state == EntityState.ADD) {
                fragment.requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                    View.GONE
            }
        } catch (ex: Exception) {
            // Any failure in the steps above is reported and swallowed, so the caller carries on.
            MISACommon.handleException(ex)
        }

    }

    companion object {
        fun showNoteContent(fragment: AddEditAbsentFragment, note: Note) {
            fragment.requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
            // A null fileAttachs is parsed as an empty string, and a parse exception is reported
            // and yields an empty list.
            val listFileString = try {
                MISACommon.convertJsonToList<UploadFileChatEntity>(
                    note.fileAttachs ?: ""
                    , object : TypeToken<ArrayList<UploadFileChatEntity>>() {

                    }.type
                )
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
                ArrayList<UploadFileChatEntity>()
            }
            // The attachment list is hidden when it is null or has no entries.
            fragment.requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                if (listFileString.isNullOrEmpty()) View.GONE else
                    View.VISIBLE
            // Entries are appended to whatever the list already holds, so calling this twice
            // repeats them; only each file's ID goes into its FileModel.
            fragment.listNoteImageInput.addAll(listFileString?.map { fileChatEntity ->
                FileModel(
                    fileId = fileChatEntity.FileID
                )
            }?.toList() ?: arrayListOf())
            fragment.noteImageInputAdapter?.notifyDataSetChanged()
            fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                View.GONE
            fragment.requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            MISACommon.showKeyboardWithEditText(fragment.requireView().findViewById<EditText>(R.id.etNote))
            fragment.requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
            // Places the cursor after the last character of the note text.
            fragment.requireView().findViewById<EditText>(R.id.etNote)
                .setSelection(fragment.requireView().findViewById<EditText>(R.id.etNote).text.length)
        }
    }
}
