/*
 * When invoked, sets lnFakeNote's visibility from the note fragment's current filter, then scrolls
 * the nsv scroll view to its bottom.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

/**
 * Callback được invoke khi cần scroll to note
 */
internal class ScrollToNoteCallback(private val fragment: AddEditAbsentFragment) : () -> Unit {
    override fun invoke() {
        showNoteSection()
    }

    /**
     * Show phần comment
     */
    private fun showNoteSection() {
        // Hidden only when noteFragment exists and its filter is LOG; a null noteFragment leaves
        // lnFakeNote visible.
        fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeNote).isVisible =
            (fragment.noteFragment != null && fragment.noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG).not()
        // post queues the scroll to run later on the UI thread, after the visibility change has
        // had a chance to be laid out.
        fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).post {
            scrollToBottom(fragment)
        }
    }

    private companion object {
        /**
         * scroll to bottom
         */
        private fun scrollToBottom(fragment: AddEditAbsentFragment) {
            fragment.requireView().findViewById<NestedScrollView>(R.id.nsv)?.fullScroll(View.FOCUS_DOWN)
        }
    }
}
