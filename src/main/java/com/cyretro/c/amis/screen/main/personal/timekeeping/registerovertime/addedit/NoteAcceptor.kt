package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

/**
 * A (Note) -> Unit function object that accepts a note and ignores it, because invoke forwards to
 * an empty body.
 */
object NoteAcceptor : (Note) -> Unit {
    override fun invoke(note: Note) = acceptNote(note)

    private fun acceptNote(note: Note) {}
}
