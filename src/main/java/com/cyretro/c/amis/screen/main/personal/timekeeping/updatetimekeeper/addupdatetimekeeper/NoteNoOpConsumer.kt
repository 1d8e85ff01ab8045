/*
 * Singleton note callback that ignores its argument, for any parameter typed (Note) -> Unit.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

object NoteNoOpConsumer : (Note) -> Unit {
    override fun invoke(note: Note) = Unit
}
