/*
 * Loads the organizations available to the current user and hands them to the settings view. The
 * presenter builds a plain BaseModel, whose async call runs the apiService request and reports
 * back through an ICallbackResponse. Success and failure both end in the same view method, so the
 * view must treat a null list as the failure case.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.setting

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class HumanResourceSettingPresenter(
    view: IHumanResourceReportSetting.IHumanResourceReportSettingView,
    disposable: CompositeDisposable
) :
    BasePresenter<IHumanResourceReportSetting.IHumanResourceReportSettingView, BaseModel>(
        view,
        disposable
    ), IHumanResourceReportSetting.IHumanResourceReportSettingPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(
                this,
                apiService.getAllOrganizationByUser(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                       view.getOrganizationSuccess(response,isShowDialog)
                    }

                    override fun onFail(error: String?) {
                        // The dialog flag is not passed here, so it falls back to its default of
                        // false even when the request asked for a dialog.
                        view.getOrganizationSuccess(null)
                    }

                }
            )
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
