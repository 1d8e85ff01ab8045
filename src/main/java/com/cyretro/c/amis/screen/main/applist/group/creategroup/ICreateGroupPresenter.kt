/*
 * Contract for the create-group presenter: save a group and report its ID, and load tenant
 * settings.
 */
package com.cyretro.c.amis.screen.main.applist.group.creategroup

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group

interface ICreateGroupPresenter: IBasePresenter {
    fun createGroup(group: Group, groupId: (Int?) -> Unit)
    fun getTenantSetting()
}
