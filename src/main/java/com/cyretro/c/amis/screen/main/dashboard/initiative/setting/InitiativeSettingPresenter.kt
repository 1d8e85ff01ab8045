/*
 * Fetches the organization units from the API through the model's async helper and hands the
 * result to a caller-supplied callback. Success and failure both go to that same consumer, so
 * callers tell them apart by whether the list is null.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.setting

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class InitiativeSettingPresenter(view: IBaseView,compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IInitiativeSettingPresenter{
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganization(isShowDialog:Boolean, consumer: (data: ArrayList<OrganizationEntity>?, isShowDialog:Boolean)->Unit){
        try {
            model?.async(this, apiService.getAllOU(), object : ICallbackResponse<ArrayList<OrganizationEntity>?> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    consumer.invoke(response, isShowDialog)
                }
                override fun onFail(error: String?) {
                    // On failure the consumer gets a null list, and the dialog flag is always
                    // false, whatever isShowDialog the caller passed in.
                    consumer.invoke(null, false)
                }

            })
        } catch (ex: Exception) {
            // This only catches exceptions thrown while starting the request; errors that arrive
            // later come through onFail.
            MISACommon.handleException(ex)
        }
    }
}
