/*
 * Callbacks the contact detail presenter uses to hand results back to its view: display config
 * groups, converted list items, tag completion and favourite update success.
 */
package com.cyretro.c.amis.screen.main.applist.contact.contactdetails

import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.contact.DisplayGroupConfigEntity

interface IContactDetailView : IBaseView {

    fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?)

    fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>)

    //đã set xong tag
    fun setTagForEmployeeDone()

    //get tag xong hoặc lỗi
    fun getTagEmployeeDone(isSuccess: Boolean)

    fun updateFavouriteSuccess()

}
