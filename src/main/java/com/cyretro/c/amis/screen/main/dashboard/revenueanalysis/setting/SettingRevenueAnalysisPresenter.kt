/*
 * Loads the organization list and hands it to the view. The presenter builds a plain BaseModel,
 * runs the organization news-feed request through it, and reports both outcomes through the view's
 * getOrganizationSuccess.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.setting

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SettingRevenueAnalysisPresenter constructor(
    view: ISettingRevenueAnalysisContract.ISettingRevenueAnalysisView,
    disposable: CompositeDisposable
) : BasePresenter<ISettingRevenueAnalysisContract.ISettingRevenueAnalysisView, BaseModel>(
    view,
    disposable
), ISettingRevenueAnalysisContract.ISettingRevenueAnalysisPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * isShowDialog is echoed back to the view only on success. The failure path calls
     * getOrganizationSuccess with just null, so the view must read a null list as failure. If
     * model is null, no request is made and no callback fires.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this, apiService.getOrganizationNewsFeed(), object :
                ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.getOrganizationSuccess(response, isShowDialog)
                }

                override fun onFail(error: String?) {
                    view.getOrganizationSuccess(null)
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown while setting up the request stop here rather than reaching the
            // caller, and the view then gets no callback.
            MISACommon.handleException(e)
        }
    }
}
