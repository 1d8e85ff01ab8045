/*
 * Singleton with an onNoteReceived entry point that takes a non-null Note.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

object NoteCallback {
    fun onNoteReceived(note: Note) {
    }
}
