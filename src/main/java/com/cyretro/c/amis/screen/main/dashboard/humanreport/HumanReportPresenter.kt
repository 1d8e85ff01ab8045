/*
 * Requests three human-resource report datasets (quantity, structure and vary) for a
 * HumanResourceParam and passes each result to the view. Each method builds its request with
 * apiService and passes it, with this presenter and a callback, to model.async. On success the
 * matching view method receives the list, which may be null. On failure, view.onFailed() is called
 * and the error text is dropped. The three requests are independent and can be made in any order,
 * but the shared failure callback does not say which one failed.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.c.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject
import io.reactivex.disposables.CompositeDisposable

class HumanReportPresenter(view: IHumanReport.IHumanReportView,
                           disposable: CompositeDisposable) : BasePresenter<IHumanReport.IHumanReportView, BaseModel>(view, disposable), IHumanReport.IHumanReportPresenter {
    /**
     * The presenter has no model of its own, so the base BaseModel handles the asynchronous calls.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getHumanResourceQuantity(param: HumanResourceParam) {
        try {
            // Because of the safe call, if model is null the request is never built, and the view
            // gets neither callback.
            model?.async(this, apiService.getHumanResourceQuantity(param),object :ICallbackResponse<ArrayList<HumanResourceQuantityObject>>{
                // The error text is not used, so the view gets no detail about the failure.
                override fun onFail(error: String?) {
                    view.onFailed()
                }

                override fun onSuccess(response: ArrayList<HumanResourceQuantityObject>?) {
                    view.getHumanResourceQuantitySuccess(response)
                }

            })

        }catch (e:Exception){
        // This only catches exceptions thrown while this method runs. Failures reported later by
        // the request arrive through onFail instead.
        MISACommon.handleException(e)
        }
    }

    override fun getHumanResourceStructure(param: HumanResourceParam) {
        try{
        model?.async(this, apiService.getHumanResourceStructure(param),object :ICallbackResponse<ArrayList<HumanResourceStructureObject>>{
            override fun onFail(error: String?) {
              view.onFailed()
            }

            override fun onSuccess(response: ArrayList<HumanResourceStructureObject>?) {
                // Unlike the other two view methods, the one for structure results has no Success
                // suffix.
                view.getHumanResourceStructure(response)
            }

        })
        }catch (e:Exception)
        {
            MISACommon.handleException(e)
        }
    }

    /**
     * Works the same way as the other two requests, differing only in the endpoint and the result
     * type.
     */
    override fun getHumanResourceVary(param: HumanResourceParam) {
        try {
            model?.async(this, apiService.getHumanResourceVary(param),object :ICallbackResponse<ArrayList<HumanResourceVaryObject>>{
                override fun onFail(error: String?) {
                    view.onFailed()
                }

                override fun onSuccess(response: ArrayList<HumanResourceVaryObject>?) {
                    view.getHumanResourceVarySuccess(response)
                }

            })

        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

}
