/*
 * Loads every organization unit for the choose-more-unit screen and hands the result to its view.
 * getAllOU passes apiService.getAllOUProcess() to the model's async together with a callback.
 * onStart shows the loading dialog and onFinish hides it, success forwards the list, which may be
 * null, to onSuccessAllOU, and a failure message is shown through showMessage. The other callback
 * methods only call the interface defaults.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class ChooseMoreUnitPresenter(view: IChooseMoreUnitContract.IChooseMoreUnitView, disposable: CompositeDisposable) :
BasePresenter<IChooseMoreUnitContract.IChooseMoreUnitView, BaseModel>(view, disposable), IChooseMoreUnitContract.IChooseMoreUnitPresenter {
    /**
     * A plain BaseModel is enough because this presenter only uses its async call.
     */
    override fun createModel(): BaseModel = BaseModel()

    override fun getAllOU() {
        try {
            model?.async(this,apiService.getAllOUProcess(),object :ICallbackResponse<ArrayList<OrganizationEntity>>{
                override fun onSuccess(data: ArrayList<OrganizationEntity>?) {
                    view.onSuccessAllOU(data)
                }

                override fun onFail(error: String?) {
                    // A null error message shows nothing to the user.
                    error?.let { view.showMessage(it) }
                }

                override fun onError(error: Throwable) {
                    super.onError(error)
                }

                override fun onFailSystemMessage(message: String?) {
                    super.onFailSystemMessage(message)
                }

                override fun onFail(code: Int) {
                    super.onFail(code)
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onErrorNetwork() {
                    super.onErrorNetwork()
                }
            })
        }catch (e: Exception){
            // Exceptions thrown while the request is being set up stop here instead of reaching
            // the caller.
            MISACommon.handleException(e)
        }
    }

}
