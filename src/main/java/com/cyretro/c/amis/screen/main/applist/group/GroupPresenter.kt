/*
 * Fetches group data for the group screens. Each method builds a request from apiService, passes
 * it and this presenter to model.async, and forwards the result to a lambda supplied by the
 * caller. On failure the lambdas receive null (or 0 for the tenant setting) instead of an error,
 * so callers must read null as "no data". getGroupSummary also hides the view's shimmer in both
 * outcomes. If model is null, no request is sent and the lambda is never called.
 */
package com.cyretro.c.amis.screen.main.applist.group

import android.util.Base64
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.GroupSummary
import com.cyretro.c.amis.data.entities.group.GroupTenantSetting
import com.cyretro.c.amis.data.entities.login.UserLogin
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.data.param.group.GetGroupSummaryParam
import com.cyretro.c.amis.data.param.group.GetPinnedGroupParam
import com.cyretro.c.amis.data.param.group.QuickSearch
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.group.selectMember.IGroupView
import io.reactivex.disposables.CompositeDisposable

class GroupPresenter(
    view: IGroupView,
    disposable: CompositeDisposable
) : BasePresenter<IGroupView, BaseModel>(view, disposable), IGroupPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getGroupSummary(
        searchValue: String, consumer: (listGroupJoined: BaseListResponse<Group>?,
                                      listGroupSuggested: BaseListResponse<Group>?) -> Unit) {
        try {
            val getGroupSummaryParam = GetGroupSummaryParam(
                quickSearch = QuickSearch(
                    searchValue = searchValue
                )
            )
            // The single summary response is split into the joined and suggested lists. The
            // consumer runs before hideShimmer, so the lists are handed over before the
            // placeholder disappears.
            model?.async(this, apiService.getGroupSummary(getGroupSummaryParam),
                object : ICallbackResponse<GroupSummary> {
                    override fun onSuccess(response: GroupSummary?) {
                        consumer.invoke(response?.groupJoined, response?.groupSuggest)
                        view.hideShimmer()
                    }

                    override fun onFail(error: String?) {
                        // On failure both lists are null, and the shimmer is still hidden so the
                        // loading state does not hang.
                        consumer.invoke(null, null)
                        view.hideShimmer()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPinnedGroup(consumer: (listGroup: ArrayList<Group>?) -> Unit) {
        try {
            // Sort order: pinned groups first, then most recently modified
            val notation = "[{\"selector\": \"PinInSidebar\", \"desc\": \"true\"},{\"selector\": \"ModifiedDate\", \"desc\": \"true\"}]"
            // Encode to base64
            val notationUrl: String = Base64.encodeToString(notation.toByteArray(), Base64.DEFAULT).trim().replace("\n".toRegex(), "")
            val filterJson = ""
            model?.async(this, apiService.getPinnedGroup(GetPinnedGroupParam(filterJson, notationUrl)),
                object : ICallbackResponse<BaseListResponse<Group>> {
                    override fun onSuccess(response: BaseListResponse<Group>?) {
                        // Only pageData is passed on, so any other fields of the list response are
                        // dropped.
                        consumer.invoke(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(null)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getTenantSetting(groupSettingType: (type: Int?) -> Unit) {
        model?.async(this, apiService.getTenantSetting(),
            object : ICallbackResponse<GroupTenantSetting> {
                override fun onSuccess(response: GroupTenantSetting?) {
                    // A successful response can still yield null, while failure yields 0. A caller
                    // therefore cannot tell a failed call from a setting type of 0.
                    groupSettingType.invoke(response?.groupSettingType)
                }

                override fun onFail(error: String?) {
                    groupSettingType.invoke(0)
                }
            })
    }

    //Lấy thông tin user login
    override fun getUserLogin(consumer: (userLogin: UserLogin?) -> Unit) {
        try {
            model?.async(this, apiService.getUserLogin(), object : ICallbackResponse<UserLogin> {
                override fun onSuccess(response: UserLogin?) {
                    // The caller gets the whole UserLogin object, or null on failure.
                    consumer.invoke(response)
                }

                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
