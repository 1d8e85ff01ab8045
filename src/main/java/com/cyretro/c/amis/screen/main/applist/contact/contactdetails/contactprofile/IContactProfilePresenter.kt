/*
 * Presenter contract: fetch a contact profile by user id and hand the possibly null result to a
 * callback.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails.contactprofile

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.contactprofile.FullContactProfile

interface IContactProfilePresenter:IBasePresenter {

    fun getContactProfile(userId: String, consumer: (FullContactProfile?) -> Unit)
}
