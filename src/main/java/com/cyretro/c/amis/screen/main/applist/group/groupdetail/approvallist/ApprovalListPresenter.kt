/*
 * Backs a screen listing users who are waiting to join a group, and lets them be approved or
 * rejected. Each action shows the loading dialog, sends one request through model.async and hides
 * the dialog in both the success and failure callbacks. Approve and reject first overwrite fields
 * on every UserGroup passed in, so the caller's own objects are changed before the request is
 * sent. On success those two run the caller's lambda, while the paging load hands the page to the
 * view. Exceptions thrown while building a request go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.group.groupdetail.approvallist

import android.util.Base64

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import kotlin.text.Charsets

class ApprovalListPresenter(view: IApprovalList.IApprovalListView, disposable: CompositeDisposable) :
    BasePresenter<IApprovalList.IApprovalListView, BaseModel>(view, disposable),
    IApprovalList.IApprovalListPresenter {
    /**
     * Supplies a plain BaseModel, whose async call carries every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun acceptUserJoinGroup(isApproval: Boolean, isSelectAll: Boolean, isRemoveAdmin: Boolean, groupID: Int, listUser: ArrayList<UserGroup?>) {
    }

    override fun approve(
        groupName: String,
        groupId: Int,
        list: ArrayList<UserGroup>,
        addMemberSuccessConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Changes the caller's entries in place: each gets state and userStatus 2, the target
            // group's ID and name, and pinInSidebar 1, and the edited list is what
            // addMemberToGroup sends.
            list.forEach {
                it.state = 2
                it.userStatus = 2
                it.groupID = groupId
                it.groupName = groupName
                it.pinInSidebar = 1
            }
            if (model != null) {
                model!!.async(this, apiService.addMemberToGroup(true, groupID = groupId, listUser = list), object :
                    ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        // Runs only on success, after the dialog is closed; on failure the caller
                        // is not notified.
                        addMemberSuccessConsumer.invoke()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListPagingUserGroup(groupID: Int?, pageIndex: Int) {
        try {
            view.showDialogLoading()
            // Builds a condition array matching GroupID equal to groupID and UserStatus equal to
            // 1, then Base64-encodes it. For example, groupID 7 yields
            // [["GroupID","=","7"],"AND",["UserStatus","=","1"]] before encoding; a null groupID
            // is inserted as the text null.
            val filterString = Base64.encodeToString("[[\"GroupID\",\"=\",\"${groupID}\"],\"AND\",[\"UserStatus\",\"=\",\"1\"]]".toByteArray(Charsets.UTF_8),Base64.DEFAULT)
            val requestParam = GetUserPagingGroupParam(pageIndex = pageIndex, filter = filterString)

            if (model != null) {
                model!!.async(
                    this,
                    apiService.getUserPagingGroup(requestParam),
                    object : ICallbackResponse<BaseListResponse<UserGroup>> {
                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }

                        override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                            view.hideDialogLoading()
                            // Passes null to the view when either the response or its pageData is
                            // missing.
                            view.getListPagingUserGroupSuccess(response?.pageData)
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun reject(
        groupName: String,
        groupID: Int,
        list: ArrayList<UserGroup>,
        rejectSuccessConsumer: () -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Applies the same field changes as approve, except pinInSidebar, which is left
            // untouched.
            list.forEach {
                it.state = 2
                it.userStatus = 2
                it.groupID = groupID
                it.groupName = groupName
            }
            if (model != null) {
                model!!.async(this, apiService.rejectMemberInGroup(true, false, groupID, list), object : ICallbackResponse<Any>{
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        rejectSuccessConsumer.invoke()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
