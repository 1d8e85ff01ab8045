/*
 * Implements the feedback presenter. Each request is built by the payroll API service and handed
 * to the base model's async helper together with a callback object. Each callback turns the
 * service result into a matching success or failure call on the view, for listing, adding and
 * deleting. Only the delete request shows and hides a loading dialog around its call. An exception
 * thrown while building or submitting a request goes to the common exception handler rather than
 * to the view, so in that case the view gets no callback.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.response

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.salary.SalaryFeedback
import com.cyretro.c.amis.data.entities.salary.SalaryFeedbackParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.payslip.response.IPaySlipFeedback.IPaySlipFeedbackPresenter
import com.cyretro.c.amis.screen.main.personal.payslip.response.IPaySlipFeedback.IPaySlipFeedbackView
import com.cyretro.c.amis.services.payroll.IPayrollAPI
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class PaySLipResponsePresenter(view: IPaySlipFeedbackView, disposable: CompositeDisposable) : BasePresenter<IPaySlipFeedbackView, BaseModel>(view, disposable), IPaySlipFeedbackPresenter {


    /**
     * This service is created once per presenter instance, and all three requests go through it.
     */
    val prApiService: IPayrollAPI = PayRollServiceRetrofit.newInstance()

    /**
     * @func createModel
     */
    override fun createModel() = BaseModel()
    /**
     * isAdd plays no part in the request itself. It is only handed back to the view with either
     * outcome, so the view can tell which submission finished.
     */
    override fun addNewFeedbackPaySlip(param: SalaryFeedback, isAdd: Boolean?) {
        try {
            model?.async(this, prApiService.addNewFeedbackPaySlip(param), object : ICallbackResponse<SalaryFeedback> {
                override fun onSuccess(response: SalaryFeedback?) {
                    view?.addNewFeedbackPaySlipSuccess(response, isAdd)
                }

                override fun onFail(error: String?) {
                    view?.onFailAddComment(error, isAdd)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * @func deleteCommentFeedBack
     * delete FeedBack
     */
    override fun deleteCommentFeedBack(salaryFeedbackID: Int?) {
        try {

            // onStart shows the loading dialog, while onFinish, onSuccess and onFail each hide it.
            model?.async(this, prApiService.deleteCommentFeedBack(salaryFeedbackID),
                    object : ICallbackResponse<SalaryFeedback> {
                        override fun onFinish() {
                            super.onFinish()
                            view?.hideDialogLoading()
                        }

                        override fun onStart() {
                            super.onStart()
                            view?.showDialogLoading()
                        }

                        override fun onSuccess(response: SalaryFeedback?) {
                            view?.hideDialogLoading()
                            view?.onSuccessDeleteFeedbackComment(response)
                        }

                        override fun onFail(error: String?) {
                            view?.hideDialogLoading()
                            view?.onFailDeleteComment(error)
                        }

                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * @func getListPaySlipFeedback
     * @param param
     */
    override fun getListPaySlipFeedback(param: SalaryFeedbackParam) {
        try {
            model?.async(this, prApiService.getListFeedback(param),
                    object : ICallbackResponse<BaseListResponse<SalaryFeedback>> {

                        override fun onSuccess(response: BaseListResponse<SalaryFeedback>?) {
                            // A response whose pageData is null is reported as a failure with the
                            // generic application error string. So on success the view only ever
                            // receives a non-null list, and an empty list still counts as success.
                            if (response?.pageData != null) {
                                view?.getListPaySlipFeedbackSuccess(response.pageData)
                            } else {
                                view?.onFailed(mContext.getString(R.string.ApplicationError))
                            }
                        }

                        override fun onFail(error: String?) {
                            view?.onFailed(error)
                        }

                    }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
