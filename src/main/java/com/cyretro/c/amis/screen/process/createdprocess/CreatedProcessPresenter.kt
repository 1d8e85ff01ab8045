/*
 * Fetches a process's configuration and changes its favourite flag, reporting each result back to
 * the view. Each method wraps its arguments in a request object and passes the API call and a
 * callback to model.async. Success and failure both end in the same view method, so the view has
 * one result path either way. Exceptions thrown while building or starting a request go to
 * MISACommon.handleException and never reach the view.
 */
package com.cyretro.c.amis.screen.process.createdprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.c.amis.data.entities.process.GetProcessObject
import com.cyretro.c.amis.data.entities.process.UpdateFavouriteObject
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class CreatedProcessPresenter(
    view: ICreatedProcessContact.ICreatedProcessView,
    disposable: CompositeDisposable
) :
    BasePresenter<ICreatedProcessContact.ICreatedProcessView, BaseModel>(
        view,
        disposable
    ),
    ICreatedProcessContact.ICreatedProcessPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getProcessData(processID: String?, processType: String?) {
        try {
            val getProcessObject = GetProcessObject(processID, processType)
            // When model is null, no request is started and the view gets no callback.
            model?.async(this, apiService.getProcessConfig(getProcessObject),
                object : ICallbackResponse<CreatedProcessResponse> {
                    override fun onFail(error: String?) {
                        // On failure the view gets an empty default response instead of null, so
                        // the same success handler runs with no data.
                        view.getProcessDataSuccess(CreatedProcessResponse())
                    }

                    override fun onSuccess(response: CreatedProcessResponse?) {
                        view.getProcessDataSuccess(response)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateFavourite(processID: String?, processType: String?, favourite: Int?) {
        try {
            val updateFavouriteObject = UpdateFavouriteObject(processID, processType, favourite)
            model?.async(this, apiService.updateFavouriteProcess(updateFavouriteObject),
                object : ICallbackResponse<Boolean> {
                    override fun onFail(error: String?) {
                        // Failure is reported as false through the same view method that receives
                        // a successful result.
                        view.updateFavouriteSuccess(false)
                    }

                    override fun onSuccess(response: Boolean?) {
                        view.updateFavouriteSuccess(response)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
