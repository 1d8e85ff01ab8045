/*
 * Sends one timesheet update, updateIsTimeKeeping, through the base model's async helper on a
 * freshly built service. Both callbacks are empty, so neither success nor failure reaches the
 * view. An exception thrown while setting up the call only goes to the shared handler.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ChooseFacePresenter(view:IBaseView, compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),IChooseFaceContact.IChooseFacePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun updateIsTimeKeeping() {
        try {
            val api = TimeSheetServiceRetrofit.newInstance()
            // If model is null, the safe call skips the request without any callback.
            model?.async(this, api.updateIsTimeKeeping(),object : ICallbackResponse<Any>{
                override fun onFail(error: String?) {
                }

                override fun onSuccess(response: Any?) {
                }

            })
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

}
