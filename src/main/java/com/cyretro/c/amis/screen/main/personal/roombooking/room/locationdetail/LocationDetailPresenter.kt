/*
 * Provides two network actions for a location's detail screen: marking rooms as favorites and
 * loading a location's data. Both hand a request from apiService to the shared model's async
 * helper. Results from getByLocation reach the caller through a lambda that receives null on any
 * failure. The presenter's view and disposable bag are passed straight to BasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.GetByLocationResponse
import com.cyretro.c.amis.data.param.roombookingparam.AddFavoriteRoomParam
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class LocationDetailPresenter(view: IBaseView, compositeDisposable: CompositeDisposable)
    :BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    ILocationDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Sends the request without a result callback, so the caller learns nothing of success or
     * failure; the leading 1 is passed through unchanged.
     */
    override fun addFavoriteRoom(listRoomId: String, locationId: Int) {
        try {
            // If model is null, the safe call skips the request silently.
            model?.async(this, apiService.addFavoriteRoom(AddFavoriteRoomParam(1, listRoomId, locationId)))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The consumer gets the response on success and null when async reports failure; if model is
     * null it is never called.
     */
    override fun getByLocation(locationId: Int, consumer: (response: GetByLocationResponse?) -> Unit) {
        try {
            model?.async(this, apiService.getByLocation(locationId), object:ICallbackResponse<GetByLocationResponse>{
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(response: GetByLocationResponse?) {
                    consumer.invoke(response)
                }
            })
        } catch (e: Exception){
            // The consumer is called before the exception is handled, so a thrown request still
            // ends the caller's wait with null.
            consumer.invoke(null)
            MISACommon.handleException(e)
        }
    }
}
