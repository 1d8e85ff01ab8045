package com.cyretro.c.amis.screen.main.applist.group.listmember

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.group.UserGroup

/**
 * Member-list screen actions; every result comes back through the callback parameters, never a
 * return value.
 */
interface IListGroupMemberPresenter : IBasePresenter {
    // Lấy ra danh sách thành viên trong group vào màn danh sách thành viên group
    fun getPagingUserGroup(
        keySearch: String,
        pageIndex: Int,
        groupId: Int,
        listUserGroup: ((ArrayList<UserGroup>?, Int?) -> Unit)
    )

    // Lấy ra màn hình bottom sheet info
    fun getUserInfo(groupId: Int?, userId: String?, isLastAdmin: ((Boolean) -> Unit))

    // Remove quyền của group admin
    fun deleteMemberGroup(isApproval: Boolean?,isSelectAll: Boolean?,groupID: Int?, listMember: ArrayList<UserGroup>?,  successConsumer: (() -> Unit))

    // Thêm quyền group admin
    fun addMemberToGroup(isApproval: Boolean?, isSelectAll: Boolean?,  isRemoveAdmin:Boolean?,groupID: Int?, listUser: ArrayList<UserGroup>?, consumer: (() -> Unit))

    // Mời người dùng vào nhóm
    fun invitePeopleToGroup(groupID: Int?, list: ArrayList<UserGroup>, consumer: (() -> Unit))

    // Xóa group
    fun deleteGroup(groupId: Int?, successConsumer: () -> Unit)

    // Thêm thành viên vào group
    fun addMember(groupName: String, groupId: Int, list: ArrayList<UserGroup>, groupApprovalType: Int?, addMemberSuccessConsumer: (() -> Unit))
}
