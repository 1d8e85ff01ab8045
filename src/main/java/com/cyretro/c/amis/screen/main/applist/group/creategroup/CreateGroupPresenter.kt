/*
 * Presenter for the create-group screen that sends requests through model?.async, showing a
 * loading dialog before each request and hiding it when the request succeeds or fails. createGroup
 * saves a group and passes the returned group's ID to the caller's lambda. getTenantSetting
 * fetches tenant settings but never reads the result.
 */
package com.cyretro.c.amis.screen.main.applist.group.creategroup

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.group.GroupTenantSetting
import com.cyretro.c.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class CreateGroupPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), ICreateGroupPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * groupId is called only on success, with response?.groupID, so it gets null when the response
     * or its ID is null; on failure it is never called.
     */
    override fun createGroup(group: Group, groupId: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.async(this, apiService.saveGroup(group), object : ICallbackResponse<Group> {
                override fun onSuccess(response: Group?) {
                    view.hideDialogLoading()
                    groupId.invoke(response?.groupID)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown inside the try, such as while building the saveGroup request, go
            // to MISACommon.handleException instead of reaching the caller.
            MISACommon.handleException(e)
        }
    }

    override fun getTenantSetting() {
        view.showDialogLoading()
        model?.async(this, apiService.getTenantSetting(), object : ICallbackResponse<GroupTenantSetting> {
            // The GroupTenantSetting response is ignored, so success only closes the dialog.
            override fun onSuccess(response: GroupTenantSetting?) {
                view.hideDialogLoading()
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()
            }
        })
    }

}
