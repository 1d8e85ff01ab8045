package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * Callback nhận Note, không xử lý gì
 */
internal object EmptyNoteCallback : (Note) -> Unit {
    /**
     * Ignores every Note received. It fills the note fragment's Note callback slot.
     */
    override fun invoke(note: Note) {
    }
}
