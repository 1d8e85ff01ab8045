/*
 * Loads member data for a group member picker: members outside a group, narrowed by organization
 * unit and search text; the full organization unit list; and the paged members already in a group.
 * The two paged requests build their filters as nested JSON-style arrays and send them
 * Base64-encoded on one line inside a param object. Every request goes through model.async with a
 * callback that hides the loading dialog, if one was shown, and passes the result to the caller's
 * lambda. Exceptions thrown while setting up a request go to MISACommon.handleException instead of
 * reaching the caller.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import android.util.Base64

import com.google.gson.JsonObject
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.group.UserGroup
import com.cyretro.c.amis.data.param.group.GetMemberPagingNotInGroupParam
import com.cyretro.c.amis.data.param.group.GetUserPagingGroupParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class SelectMemberPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    ISelectMemberPresenter {

    /**
     * Supplies a plain BaseModel, whose async method carries every request in this presenter.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getMemberNotInGroup(
        organizationUnitId: String?,
        misaCode: String,
        groupId: Int?,
        pageIndex: Int,
        keySearch: String,
        consumer: (ArrayList<UserGroup>) -> Unit
    ) {
        try {
            view.showDialogLoading()
            val query = JsonObject()
            query.addProperty("OrganizationUnitID", organizationUnitId)
            // Escape the search text so it stays a single JSON string value in the filter
            val safeKey = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")
            // The four conditions are joined with "or", so a member matches when any one of the
            // fields contains the text. For example, keySearch "An" gives
            // [[["FullName","contains","An"],"or",...,["OfficeEmail","contains","An"]]].
            val searchFilter: String = "[[" + "[\"FullName\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"EmployeeCode\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"Email\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"OfficeEmail\",\"contains\",\"$safeKey\"]" + "]]"
            // Base64.DEFAULT inserts a line break every 76 output characters, and removing them
            // keeps the encoded filter on one line.
            val encodeSearchFilter = Base64.encodeToString(searchFilter.toByteArray(), Base64.DEFAULT).replace("\n", "")
            val paramDTO = GetMemberPagingNotInGroupParam(
                0,
                pageIndex,
                customFilter = encodeSearchFilter,
                customParam = query
            )
            // A null groupId is sent as 0.
            model?.async(this,
                apiService.getMemberPagingNotInGroup(groupId ?: 0, paramDTO)
                , object : ICallbackResponse<BaseListResponse<UserGroup>> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // Failure gives the caller an empty list, the same as a search with no
                        // matches, so the consumer cannot tell the two apart.
                        consumer(ArrayList())
                    }

                    override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                        view.hideDialogLoading()
                        val data = response?.pageData
                        // A null response or null pageData also becomes an empty list, so the
                        // consumer never receives null.
                        consumer(data ?: ArrayList())
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Unlike the two paged requests, this one shows no loading dialog, and it reports failure by
     * passing null.
     */
    override fun getOrganization(response: (ArrayList<OrganizationEntity>?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getAllOU()
                , object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        response.invoke(null)
                    }

                    override fun onSuccess(response1: ArrayList<OrganizationEntity>?) {
                        response.invoke(response1)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPagingUserGroup(
        pageIndex: Int,
        groupId: Int,
        keySearch: String,
        listUserGroup: (ArrayList<UserGroup>?) -> Unit
    ) {
        try {
            // For groupId 7 this builds [["GroupID","=","7"],"AND",["UserStatus", "<>", 1],"AND",
            // ["UserStatus", "<>", 4]]. The group id is quoted as a string, while the status
            // values are bare numbers.
            val query = "[" +
                    "[" +
                    "\"GroupID\",\"=\",\"$groupId\"" +
                    "],\"AND\"," +
                    "[" +
                    "\"UserStatus\", \"<>\", 1" +
                    "],\"AND\", [" +
                    "\"UserStatus\", \"<>\", 4" +
                    "]]"
            // The fixed group query and the user's search text are sent as two separate encoded
            // values.
            val encodeQuery = Base64.encodeToString(query.toByteArray(), Base64.DEFAULT).replace("\n", "")
            // Escape the search text so it stays a single JSON string value in the filter
            val safeKey = keySearch.replace("\\", "\\\\").replace("\"", "\\\"")
            // This search checks five fields, including organization unit and job position names,
            // unlike the four fields used for members outside the group.
            val searchFilter: String = "[[" + "[\"FullName\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"EmployeeCode\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"Email\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"OrganizationUnitName\",\"contains\",\"$safeKey\"],\"or\"," +
                    "[\"JobPositionName\",\"contains\",\"$safeKey\"]" +
                    "]]"
            val encodeSearchFilter = Base64.encodeToString(searchFilter.toByteArray(), Base64.DEFAULT).replace("\n", "")
            val param = GetUserPagingGroupParam(
                0,
                pageIndex,
                encodeQuery,
                customFilter = encodeSearchFilter
            )
            // The dialog appears only after both filters are built, so an exception while building
            // them never leaves it open.
            view.showDialogLoading()
            model?.async(this,
                apiService.getUserPagingGroup(param)
                , object : ICallbackResponse<BaseListResponse<UserGroup>> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // Failure passes null here, not an empty list, so callers must handle
                        // null.
                        listUserGroup.invoke(null)
                    }

                    override fun onSuccess(response: BaseListResponse<UserGroup>?) {
                        view.hideDialogLoading()
                        listUserGroup.invoke(response?.pageData)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
