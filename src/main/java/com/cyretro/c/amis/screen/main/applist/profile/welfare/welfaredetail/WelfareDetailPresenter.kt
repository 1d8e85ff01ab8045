/*
 * Loads one employee welfare record and submits a reject or confirm decision for it, passing
 * results to the view. Each public method builds a request from apiService and gives it to the
 * model's async along with an ICallbackResponse. That callback shows the loading dialog on start
 * and hides it on success, finish and failure. Successful results go to the matching view
 * callback, while failures only close the dialog.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.CustomDetailWelfareParam
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.Data
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity
import io.reactivex.disposables.CompositeDisposable

class WelfareDetailPresenter(view: IWelfareDetailContract.IWelfareDetailView, disposable: CompositeDisposable) :
    BasePresenter<IWelfareDetailContract.IWelfareDetailView, BaseModel>(view, disposable),
    IWelfareDetailContract.IWelfareDetailPresenter {
    /**
     * Read once when the presenter is built; if the cache or its userInfo is null, EmployeeID is
     * sent as null.
     */
    val userInfor: UserInfoCAndB? = AppPreferences.cacheUserCAndB?.userInfo

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDetailWelfareByID(benefitID: Int) {
        try {
            // Layout config is never requested and the subsystem is always EmployeeWelfare; only
            // BenefitID varies per call.
            val param = CustomDetailWelfareParam(
                BenefitID = benefitID,
                EmployeeID = userInfor?.employeeID,
                IsGetLayoutConfig = false,
                SubsystemCode = "EmployeeWelfare"
            )
            // Because of the safe call, no request is made if model is null.
            model?.async(this, apiService.getDetailWelfareByID(body = param), object :
                ICallbackResponse<Data> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Data?) {
                    view.hideDialogLoading()
                    view.onSuccessDetailWelfareByID(response = response)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Hiding here too closes the dialog on every path that reaches onFinish,
                    // whichever callback ran before it.
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onFail(errorCode: Int) {
                    super.onFail(errorCode)
                    view.hideDialogLoading()
                }
            })


        } catch (e: Exception) {
            // Only exceptions thrown while this method builds and starts the request land here;
            // failures reported through the callback do not.
            MISACommon.handleException(e)
        }
    }

    override fun rejectAndConfirmWelfare(response: DetailWelfareEntity?) {
        try {
            // The entity passed in is sent unchanged as the request body, even if it is null.
            model?.async(this, apiService.rejectAndConfirmWelfare(body = response),
                object :
                    ICallbackResponse<DetailWelfareEntity> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    // This response shadows the method's parameter and holds the server's reply.
                    override fun onSuccess(response: DetailWelfareEntity?) {
                        view.hideDialogLoading()
                        view.onSuccessRejectAndConfirmWelfare(response = response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
