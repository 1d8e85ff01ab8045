/*
 * Same forwarding as the other handler: passes the nullable note and integer action code unchanged
 * to the fragment's addEditNotSuccess.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note

class AddEditNotSuccessHandler2(
    private val fragment: AddEditChangeShiftFragment
) : (Note?, Int) -> Unit {

    override fun invoke(note: Note?, userActionEnum: Int) {
        fragment.addEditNotSuccess(note, userActionEnum)
    }

}
