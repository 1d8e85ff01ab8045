/*
 * Connects the search screen to the API. Each presenter method packs its arguments into a request
 * object, passes the API call and this presenter to the model's async helper, and relays the
 * outcome to the view. A failure is also reported through the view's success callbacks, so the
 * view gets one of them whether the call succeeds or fails. An exception thrown while building or
 * submitting a request goes to the common exception handler, and then the view gets no callback.
 */
package com.cyretro.c.amis.screen.process.createdprocess.searchprocess

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.c.amis.data.entities.process.GetProcessObject
import com.cyretro.c.amis.data.entities.process.UpdateFavouriteObject
import com.cyretro.c.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class SearchProcessPresenter(
    view: ISearchProcessContact.ISearchProcessView,
    disposable: CompositeDisposable
) :
    BasePresenter<ISearchProcessContact.ISearchProcessView, BaseModel>(view, disposable),
    ISearchProcessContact.ISearchProcessPresenter {
    /**
     * Supplies the model that the async calls below run through. If the model is null, the safe
     * calls skip the request without any callback.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getProcessData(keyword: String?, filterType: String?) {
        try {
            val getProcessObject = GetProcessObject(keyword, filterType)
            model?.async(this, apiService.getProcessConfig(getProcessObject), object : ICallbackResponse<CreatedProcessResponse> {
                override fun onSuccess(response: CreatedProcessResponse?) {
                    view.getProcessDataSuccess(response)
                }

                override fun onFail(error: String?) {
                    // On failure the view gets an empty response object instead of null, so it can
                    // treat a failed search like a successful empty one. The error text is
                    // dropped.
                    view.getProcessDataSuccess(CreatedProcessResponse())
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateFavourite(processId: String?, processType: String?, isFavourite: Int?) {
        try {
            val updateFavouriteObject = UpdateFavouriteObject(processId, processType, isFavourite)
            // The reply body is a Boolean. On success it goes to the view unchanged, including
            // null.
            model?.async(this, apiService.updateFavouriteProcess(updateFavouriteObject), object : ICallbackResponse<Boolean> {
                override fun onSuccess(response: Boolean?) {
                    view.updateFavouriteSuccess(response)
                }

                override fun onFail(error: String?) {
                    // A failed update is reported as false, so the view cannot tell it apart from
                    // the server answering false.
                    view.updateFavouriteSuccess(false)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
