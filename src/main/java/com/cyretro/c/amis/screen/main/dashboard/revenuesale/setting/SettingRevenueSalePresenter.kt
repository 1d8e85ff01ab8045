/*
 * Loads organization lists for the revenue-sale setting screen through the base model's
 * asynchronous call and hands each result to the view. getOrganization and
 * getOrganizationHaveBusiness differ only in the api endpoint they request. Both report success
 * and failure through getOrganizationSuccess.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenuesale.setting

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SettingRevenueSalePresenter(view: ISettingRevenueSaleContract.ISettingRevenueSaleView, disposable: CompositeDisposable) :
    BasePresenter<ISettingRevenueSaleContract.ISettingRevenueSaleView, BaseModel>(view, disposable), ISettingRevenueSaleContract.ISettingRevenueSalePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * If model is null, the safe-call skips the request and the view gets no callback.
     */
    override fun getOrganization(isShowDialog: Boolean) {
        try {
            model?.async(this, apiService.getOrganizationNewsFeed(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onFail(error: String?) {
                    // The flag is not passed here, so on failure the view always receives
                    // isShowDialog as false from the interface default.
                    view.getOrganizationSuccess(null)
                }

                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.getOrganizationSuccess(response, isShowDialog)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same flow and failure handling as getOrganization, but the request goes to
     * getAllOrganizationHaveBusiness.
     */
    override fun getOrganizationHaveBusiness(isShowDialog: Boolean) {
        try {
            model?.async(
                this,
                apiService.getAllOrganizationHaveBusiness(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null)
                    }

                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response, isShowDialog)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
