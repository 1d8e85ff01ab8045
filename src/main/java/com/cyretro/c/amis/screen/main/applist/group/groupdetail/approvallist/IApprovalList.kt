/*
 * Declares the contract between the approval-list screen and its presenter: the view asks the
 * presenter to load a page, approve or reject users, and loaded pages come back through the view's
 * single callback.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.approvallist

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.group.UserGroup

interface IApprovalList {
  interface IApprovalListPresenter : IBasePresenter {
    fun acceptUserJoinGroup(isApproval: Boolean, isSelectAll: Boolean, isRemoveAdmin: Boolean, groupID: Int, listUser: ArrayList<UserGroup?>)
    fun approve(groupName: String, groupId: Int, list: ArrayList<UserGroup>, addMemberSuccessConsumer: ()-> Unit)
    fun getListPagingUserGroup(groupID: Int?, pageIndex: Int)
    fun reject(groupName: String, groupID: Int, list: ArrayList<UserGroup>, rejectSuccessConsumer: ()-> Unit)
  }

  interface IApprovalListView : IBaseView {
    /**
     * Receives one page of users, or null when the response or its page data is absent.
     */
    fun getListPagingUserGroupSuccess(listeItem: ArrayList<UserGroup>?)
  }
}
