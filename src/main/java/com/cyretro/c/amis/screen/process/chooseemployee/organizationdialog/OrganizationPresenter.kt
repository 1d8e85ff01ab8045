/*
 * Backs the organization picker. Its model is a plain BaseModel, and getAllOU fetches the unit
 * list through apiService.getAllOUProcess run by model.async, then passes the result to the view's
 * onSuccessAllOU.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract.IOrganizationPresenter
import com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract.IOrganizationView
import io.reactivex.disposables.CompositeDisposable

class OrganizationPresenter(
    view: IOrganizationView,
    disposable: CompositeDisposable
) : BasePresenter<IOrganizationView, BaseModel>(view, disposable),
    IOrganizationPresenter {

    //region variable
    override fun createModel(): BaseModel {
        return BaseModel()
    }
    //endregion

    //region logic presenter

    override fun getAllOU() {
        try {
            // The loading dialog is shown before the request. Both onSuccess and onFail hide it.
            view.showDialogLoading()
            model?.async(this, apiService.getAllOUProcess(), object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.hideDialogLoading()
                    // The response is passed on as received, so the view may get null.
                    view.onSuccessAllOU(response)
                }

                // The error text is dropped: on failure the view only hides the loading dialog,
                // and onSuccessAllOU is not called.
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    //endregion

}
