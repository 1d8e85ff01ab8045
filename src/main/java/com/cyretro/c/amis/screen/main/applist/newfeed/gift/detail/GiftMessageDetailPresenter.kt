/*
 * Fetches the detail message for a card through BaseModel.async and passes the first result to the
 * view's getMsgSuccess.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class GiftMessageDetailPresenter(view: IGiftMessageDetailContract.IGiftMainView, disposable: CompositeDisposable) :
    BasePresenter<IGiftMessageDetailContract.IGiftMainView, BaseModel>(view, disposable),
    IGiftMessageDetailContract.IGiftMainPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * type is passed straight to getMsgContent; the fragment sends 1 for the receiver role and 2
     * for the sender role.
     */
    override fun getDetailMessage(notifyID: String, type: Int) {
        model?.async(
            this,
            apiService.getMsgContent(notifyID, type),
            object : ICallbackResponse<ArrayList<MessageBirthDay>> {
                override fun onSuccess(response: ArrayList<MessageBirthDay>?) {
                    // Only element 0 is used; a null or empty list leads to no view call, so the
                    // screen keeps what it already shows.
                    if (!response.isNullOrEmpty()) {
                        view.getMsgSuccess(response[0])
                        return
                    }
                }

                override fun onFail(error: String?) {

                }
            }
        )
    }
}
