/*
 * Loads the organization-unit list for the choose-employee screen. getAllOU shows a loading
 * dialog, starts the getAllOUProcess request through the model's async helper, and hides the
 * dialog in both callbacks. Only a successful response is passed on to the view.
 */
package com.cyretro.c.amis.screen.process.chooseemployee

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ChooseEmployeePresenter(view: IChooseEmployeeContact.IChooseEmployeeView, disposable: CompositeDisposable) :
    BasePresenter<IChooseEmployeeContact.IChooseEmployeeView, BaseModel>(view, disposable),
    IChooseEmployeeContact.IChooseEmployeePresenter {
    override fun createModel() = BaseModel()

    override fun getAllOU() {
        try {
            view.showDialogLoading()
            // If model is null the call is skipped. A success response may be null and is
            // forwarded to onSuccessAllOU unchanged. A failure only hides the dialog and the error
            // text is dropped.
            model?.async(
                this,
                apiService.getAllOUProcess(),
                object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.hideDialogLoading()
                        view.onSuccessAllOU(response)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            // Only exceptions thrown while starting the request land here; failures reported later
            // arrive through onFail.
            MISACommon.handleException(e)
        }
    }
}
