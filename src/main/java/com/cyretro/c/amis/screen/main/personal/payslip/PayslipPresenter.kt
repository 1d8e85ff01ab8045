/*
 * Sends payroll requests for the payslip screen through the base model's async helper and hands
 * the results to callbacks supplied by the caller. Every method follows the same path: it runs
 * only when the model is non-null, builds a call from prApiService, and wraps it in an
 * ICallbackResponse that forwards the success value or a fallback. getSalaryDetail also keeps the
 * latest list of payment details in listSalaryPaymentDetails. That field is cleared when each call
 * starts and filled only on success. Exceptions raised while setting up a request go to
 * MISACommon.handleException and are not rethrown.
 */
package com.cyretro.c.amis.screen.main.personal.payslip

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.c.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.c.amis.data.entities.salary.SalaryDetail
import com.cyretro.c.amis.data.entities.salary.SalaryDetailParam
import com.cyretro.c.amis.data.entities.salary.SalaryDetailResponse
import com.cyretro.c.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.c.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.ServiceRetrofit
import com.cyretro.c.amis.services.payroll.IPayrollAPI
import com.cyretro.c.amis.services.payroll.PayRollServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class PayslipPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IPaySlipPresenter {
    /**
     * Each presenter instance gets its own payroll service, created once at construction.
     */
    val prApiService: IPayrollAPI = PayRollServiceRetrofit.newInstance()
    /**
     * Stays null from the start of a getSalaryDetail call until that call succeeds, and stays null
     * if it fails.
     */
    var listSalaryPaymentDetails: ArrayList<SalaryDetail>? = null
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The consumer is never invoked when the model is null, so callers get no answer at all in
     * that case.
     */
    override fun checkPaySlipResponseExists(param: ReadAllFeedbackParam?, consumer: (Boolean?) -> Unit) {
        try {
            model?.let { mModel ->
                mModel.async(
                    this,
                    prApiService.checkPaySlipResponseExists(param),
                    object : ICallbackResponse<Boolean> {
                        override fun onSuccess(response: Boolean?) {
                            consumer(response)
                        }

                        override fun onFail(error: String?) {
                            // A failed request is reported as false, which the caller cannot tell
                            // apart from a server answer of false.
                            consumer(false)
                        }
                    })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }

    }

    /**
     * Shows the loading dialog before the request is sent; both callbacks hide it again.
     */
    override fun confirmPaySlip(param: PaySlipConFirmParam?, consumer: (Int?) -> Unit) {
        try {
            view.showDialogLoading()
            model?.let { mModel ->
                mModel.async(this,
                    prApiService.confirmPaySlip(param),
                    object : ICallbackResponse<Boolean> {
                        override fun onSuccess(response: Boolean?) {
                            // The consumer receives the status taken from the request parameter,
                            // not the server's Boolean. A param whose fieldNameAndValue.status is
                            // 1 yields consumer(1) whatever the response value is.
                            consumer(param?.fieldNameAndValue?.status)
                            view.hideDialogLoading()
                        }

                        // On failure the consumer is not called, so the caller sees no status
                        // change.
                        override fun onFail(error: String?) {
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getSalaryDetail(
        month: Int?,
        year: Int?,
        salaryPeriod: SalaryPeriodEntity?,
        consumer: (SalaryPaymentDetail?, SalaryDetail?, ArrayList<SalaryDetail>?) -> Unit
    ) {
        try {
            // Clearing first keeps a list from an earlier period from being read while the new
            // request is pending.
            listSalaryPaymentDetails = null

            model?.let { mModel ->
                val requeSalaryDetail =
                    if (ServiceRetrofit.baseUrl.contains("misajsc")) {
                        prApiService.getSalaryDetail(SalaryDetailParam(month = month, year = year))
                    } else {
                        // A null salaryPeriod, or null fields in it, send 0. For example, a null
                        // salaryPeriod gives salaryID = 0 and period = 0.
                        val salaryId = salaryPeriod?.salaryID ?: 0
                        val period = salaryPeriod?.period ?: 0
                        prApiService.getSalaryDetail(
                            SalaryDetailParam(
                                month = month, year = year, salaryID = salaryId,
                                period = period
                            )
                        )
                    }
                mModel.async(this,
                    requeSalaryDetail, object : ICallbackResponse<SalaryDetailResponse> {
                        override fun onSuccess(response: SalaryDetailResponse?) {
                            // The list is stored before the consumer runs, so the consumer can
                            // already read it.
                            listSalaryPaymentDetails = response?.listSalaryPaymentDetails
                            consumer(
                                response?.salaryPaymentDetail,
                                response?.salaryDetail,
                                response?.salaryDetails
                            )
                        }

                        override fun onFail(error: String?) {
                            // Hiding the dialog has its own try block, so an exception there still
                            // lets the consumer receive the nulls.
                            try {
                                view.hideDialogLoading()
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                            }
                            consumer(null, null, null)
                        }

                        override fun onError(ex: Throwable) {
                            // The consumer gets the nulls before the base error handling runs.
                            consumer(null, null, null)
                            super.onError(ex)
                        }
                    })

            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The consumer may be null, in which case the result is dropped.
     */
    override fun getSalaryPeriod(consumer: ((ArrayList<SalaryPeriodEntity>?) -> Unit)?) {
        try {
            model?.let { mModel ->
                mModel.async(
                    this,
                    prApiService.getSalaryPeriod(),
                    object : ICallbackResponse<ArrayList<SalaryPeriodEntity>> {
                        override fun onSuccess(response: ArrayList<SalaryPeriodEntity>?) {
                            consumer?.invoke(response)
                        }

                        override fun onFail(error: String?) {
                            consumer?.invoke(null)
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getUserInfoPayroll() {
        try {
            model?.let { mModel ->
                mModel.async(
                    this, prApiService.getUserInfoCANDB_PAYROLL(),
                    object : ICallbackResponse<UserInfoCAndBResponse> {
                        override fun onSuccess(response: UserInfoCAndBResponse?) {
                            // Only a non-null response is cached. A failed or empty request leaves
                            // any previously cached value in place.
                            response?.let {
                                AppPreferences.setCacheUserCAndBPayroll(response)
                            }
                        }

                        override fun onFail(error: String?) {

                        }
                    }
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
