/*
 * Presenter for a group-member screen that builds requests for listing, adding, removing and
 * inviting members, deleting a group and checking last-admin status. Each request goes through
 * model?.async with an ICallbackResponse, so nothing is sent when model is null. Results reach the
 * caller through the lambdas passed in, and the view's loading dialog is shown and hidden around
 * each call. Every method wraps its work in try/catch and hands exceptions to
 * MISACommon.handleException. On failure most callbacks only hide the dialog, so the caller's
 * lambda is not invoked.
 */
package com.cyretro.c.amis.screen.main.applist.group.listmember

import android.util.Base64
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.model.GroupOverview
import com.cyretro.c.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.IApiService
import io.reactivex.disposables.CompositeDisposable
import kotlin.text.Charsets

/**
 * Gets view and disposable from BasePresenter, and builds its model through createModel.
 */
class ListGroupMemberPresenter(view: IListGroupMemberView, disposable: CompositeDisposable) : BasePresenter<IListGroupMemberView, BaseModel>(view, disposable), IListGroupMemberPresenter {

    override fun getPagingUserGroup(keySearch: String, pageIndex: Int, groupId: Int, listUserGroup: (listUserGroup: ArrayList<UserGroup>?, totalRecord: Int?) -> Unit) {
        try {
            // group id
            val groupFilter = "[[\"GroupID\",\"=\",\"${groupId}\"],\"AND\",[\"UserStatus\", \"<>\", 1],\"AND\", [\"UserStatus\", \"<>\", 4]]"
            // Base64.DEFAULT inserts line breaks every 76 output characters plus a trailing
            // newline. Stripping them makes the value a single line.
            val base64GroupFilter = Base64.encodeToString(groupFilter.toByteArray(Charsets.UTF_8), Base64.DEFAULT).replace("\n", "")
            // key search, escaped so it stays inside the filter strings
            val escapedKeySearch = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")
            // The five fields are OR'd together inside an extra bracket, all using "contains" with
            // the same escaped text. For example, a search of a"b is embedded as a\"b in every
            // clause.
            val inputSearchFilter = "[[[\"FullName\",\"contains\",\"${escapedKeySearch}\"],\"or\",[\"EmployeeCode\",\"contains\",\"${escapedKeySearch}\"],\"or\",[\"Email\",\"contains\",\"${escapedKeySearch}\"],\"or\",[\"OrganizationUnitName\",\"contains\",\"${escapedKeySearch}\"],\"or\",[\"JobPositionName\",\"contains\",\"${escapedKeySearch}\"]]]"
            val base64InputSearchFilter = Base64.encodeToString(inputSearchFilter.toByteArray(Charsets.UTF_8), Base64.DEFAULT).replace("\n", "")
            // Cast to param
            val getUserPagingGroupParam = GetUserPagingGroupParam(
                pageIndex = pageIndex,
                customFilter = base64GroupFilter,
                filter = base64InputSearchFilter
            )
            // call api
            view.showDialogLoading()
            // Unlike the later methods, the dialog here is shown before the call rather than in
            // onStart.
            model?.async(this, apiService.getUserPagingGroup(getUserPagingGroupParam), object : ICallbackResponse<BaseListResponse<UserGroup>> {
                override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                    view.hideDialogLoading()
                    // pageData may be null. A missing total becomes 0, so the callback's total is
                    // never null even though its type allows it.
                    listUserGroup(response?.pageData, response?.total ?: 0)
                }

                // On failure listUserGroup is not called, so the caller's list stays as it was.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun addMember(groupName: String, groupId: Int, list: ArrayList<UserGroup>, groupApprovalType: Int?,
                           addMemberSuccessConsumer: () -> Unit) {
        try {
            // Each UserGroup in the passed list is changed in place before sending, and those
            // objects are what the API receives.
            list.forEach { user ->
                user.state = 1
                /*
                    Kiểm tra xem là có phê duyệt hay không
                    Nếu là admin group thì không cần phải duyệt
                    Nếu là họ thì cần phải duyệt
                    Nếu user đang ở trạng thái requesting thì cho phép người dùng này chấp nhận
                 */
                val isNeedApproveAction = !(view.getOverViewObject()?.isAdminGroup == true) && groupApprovalType == 1
                // Example: the current user is not a group admin, groupApprovalType is 1 and the
                // overview user's userStatus is 2. Then isRequesting is true and each added user
                // gets userStatus 1. In every other case they get 2.
                val isRequesting = isNeedApproveAction && view.getOverViewObject()?.user?.userStatus == 2
                user.userStatus = if (isRequesting) 1 else 2
                // add thêm dữ liệu để show lên màn hình
                user.groupID = groupId
                user.groupName = groupName
            }

            // call api
            model?.async(this, apiService.addMemberToGroup(isApproval = !(view.getOverViewObject()?.isAdminGroup == true) && groupApprovalType == 1, groupID = groupId, listUser = list), object : ICallbackResponse<Any> {
                // The isApproval flag in the call above repeats the isNeedApproveAction
                // expression. No loading dialog is shown for this request.
                override fun onSuccess(response: Any?) {
                    // callback data to for man
                    addMemberSuccessConsumer()
                }

                // Failures are ignored, and addMemberSuccessConsumer is only called on success.
                override fun onFail(error: String?) {
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each nullable parameter is forced with !!. A null throws before the request is built, the
     * catch block handles it, and no call is made.
     */
    override fun addMemberToGroup(isApproval: Boolean?, isSelectAll: Boolean?, isRemoveAdmin: Boolean?, groupID: Int?, listUser: ArrayList<UserGroup>?, successConsumer: () -> Unit) {
        try {
            // add listUser to request object
            listUser?.let { listNewMember ->
                for (member in listNewMember) {
                    // Every new member is sent with pinInSidebar set to 1. The list objects
                    // themselves are modified.
                    member.pinInSidebar = 1
                }
            }
            model?.async(this, apiService.addMemberToGroup(isApproval = isApproval!!, isSelectAll = isSelectAll!!, isRemoveAdmin = isRemoveAdmin!!, groupID = groupID!!, listUser = listUser!!), object : ICallbackResponse<Any> {
                // The dialog is shown when the request starts, and then the base onStart runs.
                override fun onStart() {
                    view.showDialogLoading()
                    super.onStart()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    // callback data to for man
                    successConsumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteMemberGroup(isApproval: Boolean?, isSelectAll: Boolean?, groupID: Int?, listMember: ArrayList<UserGroup>?, successConsumer: () -> Unit) {
        try {
            // Nullable arguments are passed straight through to the API without checks.
            model?.async(this, apiService.deleteMemberInGroup(isApproval, isSelectAll, groupID, listMember), object : ICallbackResponse<Any> {
                override fun onStart() {
                    view.showDialogLoading()
                    super.onStart()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    successConsumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteGroup(groupId: Int?, successConsumer: () -> Unit) {
        try {
            // groupId may be null here and is forwarded unchanged.
            model?.async(this, apiService.deleteGroup(groupId), object : ICallbackResponse<Any> {
                override fun onStart() {
                    view.showDialogLoading()
                    super.onStart()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    successConsumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * isLastAdmin is called exactly once on the async path. It gets the response value on success,
     * or false when the response, the field or the call fails.
     */
    override fun getUserInfo(groupId: Int?, userId: String?, isLastAdmin: (isLastAdmin: Boolean) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.getUserInformation(groupId, userId), object : ICallbackResponse<GroupOverview> {
                override fun onSuccess(response: GroupOverview?) {
                    view.hideDialogLoading()
                    // callback for parent
                    isLastAdmin(response?.isLastAdmin ?: false)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    isLastAdmin(false)
                }
            })
        } catch (e: Exception) {
            // This catch also hides the dialog, because it was shown before model?.async could
            // throw.
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    override fun invitePeopleToGroup(groupID: Int?, list: ArrayList<UserGroup>, consumer: () -> Unit) {
        try {
            view.showDialogLoading()
            // A null groupID is sent as 0. The list is passed without changes, and consumer runs
            // only on success.
            model?.async(this, apiService.invitePeopleToGroup(groupID ?: 0, list), object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    consumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
