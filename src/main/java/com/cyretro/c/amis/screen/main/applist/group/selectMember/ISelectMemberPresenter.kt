/*
 * Declares the presenter contract for choosing group members. Each method hands its result to a
 * callback rather than returning it. The getOrganization and getPagingUserGroup callbacks accept a
 * null list, while getMemberNotInGroup's consumer always takes a non-null list.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.group.UserGroup

interface ISelectMemberPresenter:IBasePresenter{
    fun getOrganization(response:(ArrayList<OrganizationEntity>?)->Unit)
    fun getMemberNotInGroup(
        organizationUnitId: String?,
        misaCode: String,
        groupId: Int?,
        pageIndex: Int,
        keySearch: String,
        consumer: (ArrayList<UserGroup>) -> Unit
    )
    fun getPagingUserGroup(pageIndex: Int, groupId:Int,keySearch:String,listUserGroup:( ArrayList<UserGroup>?)->Unit)
}
