/*
 * A singleton (Note) -> Unit that does nothing with the note it receives.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

object EmptyNoteConsumer : (Note) -> Unit {
    override fun invoke(note: Note) {}
}
