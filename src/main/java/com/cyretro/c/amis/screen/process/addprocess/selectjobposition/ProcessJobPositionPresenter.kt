/*
 * Turns a job position request into an API call. getJobPosition wraps
 * apiService.getJobPosition(body) in the model's async helper. A success hands the response's
 * pageData to the view, and a failure calls view.onFail without the error text. createModel
 * supplies a plain BaseModel.
 */
package com.cyretro.c.amis.screen.process.addprocess.selectjobposition

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ProcessJobPositionPresenter(
    view: IProcessJobPositionContact.IProcessJobPositionView,
    disposable: CompositeDisposable,
) : BasePresenter<IProcessJobPositionContact.IProcessJobPositionView, BaseModel>(view, disposable)
    , IProcessJobPositionContact.IProcessJobPositionPresenter 
{
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getJobPosition(body : BaseParamCAB?) {
        try {
            // If model is null, no request is made and neither view callback runs.
            model?.async(
                this,
                apiService.getJobPosition(body), object :
                    ICallbackResponse<BaseListResponse<JobPositionEntity>> {
                    override fun onSuccess(response: BaseListResponse<JobPositionEntity>?) {
                        // A null response passes null, which the view treats as an empty result.
                        view.onSuccessListJobPosition(response?.pageData)
                    }
                    override fun onFail(error: String?) {
                       view.onFail()
                    }

                }
            )
        }catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
