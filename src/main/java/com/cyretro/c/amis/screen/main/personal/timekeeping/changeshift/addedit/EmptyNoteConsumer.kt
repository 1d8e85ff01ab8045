/*
 * A (Note) -> Unit function that ignores the note it receives.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

class EmptyNoteConsumer : (Note) -> Unit {

    companion object {
        /**
         * One shared instance, for callers that need a do-nothing note callback.
         */
        val NO_OP_CONSUMER: (Note) -> Unit = EmptyNoteConsumer()
    }

    override fun invoke(note: Note) {
    }
}
