/*
 * Declares the view and presenter contracts for the main contact screen without adding members to
 * the base interfaces.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView

interface IMainContactContract {
    interface IMainContactView : IBaseView

    interface IMainContactPresenter : IBasePresenter
}
