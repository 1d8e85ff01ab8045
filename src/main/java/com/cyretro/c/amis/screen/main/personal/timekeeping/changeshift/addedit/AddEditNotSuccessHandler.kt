/*
 * Adapts the fragment's addEditNotSuccess into a (Note?, Int) -> Unit function, forwarding the
 * note and action code unchanged.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

class AddEditNotSuccessHandler(
    private val fragment: AddEditChangeShiftFragment
) : (Note?, Int) -> Unit {

    override fun invoke(note: Note?, userActionEnum: Int) {
        fragment.addEditNotSuccess(note, userActionEnum)
    }
}
