/*
 * Requests the organization list through the model's async helper and reports the outcome to the
 * view. On success the list and the caller's dialog flag go to getOrganizationSuccess; on failure
 * the same view method receives null. Exceptions raised while starting the request go to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.dashboard.accountant.setting

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SettingAccountantPresenter(
    view: ISettingAccountant.ISettingAccountantView,
    disposable: CompositeDisposable
) :
    BasePresenter<ISettingAccountant.ISettingAccountantView, BaseModel>(view, disposable),
    ISettingAccountant.ISettingAccountantPresenter  {
    override fun createModel() = BaseModel()

    override fun getOrganization(isShowDialog: Boolean) {
        try {
            // model is nullable, so when it is absent no request is made and the view is never
            // notified.
            model?.async(
                this,
                apiService.getOrganizationNewsFeed(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.getOrganizationSuccess(response, isShowDialog)
                    }

                    override fun onFail(error: String?) {
                        view.getOrganizationSuccess(null)
                    }
                }) } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
