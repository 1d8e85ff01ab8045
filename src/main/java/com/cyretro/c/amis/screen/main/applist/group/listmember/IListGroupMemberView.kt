/*
 * Contract for the member-list view, which supplies its current group overview or null.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.model.GroupOverview

interface IListGroupMemberView: IBaseView {
    fun getOverViewObject(): GroupOverview?
}
