/*
 * Builds the paged welfare query for the cached employee and sends it through the model. The
 * asynchronous callbacks are routed back to the view. The loading dialog is shown on start and
 * hidden on finish or on either failure. A successful response passes its pageData, which may be
 * null, to onSuccessWelfare.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare

import android.annotation.SuppressLint
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.CustomParamWelfare
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.QuickSearch
import io.reactivex.disposables.CompositeDisposable

class WelfareMainPresenter(
    view: IWelfareMainContract.IWelfareMainView, disposable: CompositeDisposable
) : BasePresenter<IWelfareMainContract.IWelfareMainView, BaseModel>(
    view, disposable
), IWelfareMainContract.IWelfareMainPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    @SuppressLint("CheckResult")
    override fun getListWelfare(pageIndex: Int) {
        try {
            // Param truyen list quyen loi
            val employeeId = AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            // Columns the quick search applies to; they are searched with an empty value.
            val selectorFields = arrayListOf("BenefitName",
                "BenefitGroupName",
                "StartDate",
                "EnDate",
                "EmployeeCount",
                "StatusName")
            val quickSearch = QuickSearch(Columns = selectorFields, SearchValue = "")
            // Only pageIndex comes from the caller. Page size, sort and UseSp are fixed for every
            // call.
            val paramRequest = PagingRequest(
                PageIndex = pageIndex,
                PageSize = -1,
                QuickSearch = quickSearch,
                Sort = "W3sic2VsZWN0b3IiOiJDcmVhdGVkRGF0ZSIsImRlc2MiOiJ0cnVlIn1d",
                UseSp = true
            )
            val param = CustomParamWelfare(employeeId, paramRequest)

            // When the model is null, no request is made and no callback fires, so the view gets
            // neither the dialog nor data.
            model?.async(
                owner = this,
                service = apiService.getEmployeeWelfare(body = param),
                callback = object : ICallbackResponse<BaseListResponse<PageData>> {
                    // Both failure overloads only hide the dialog. The view is not told about the
                    // failure, so its list stays as it was.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: Int) {
                        view.hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<PageData>?) {
                        view.showDialogLoading()
                        // A null response passes null, which the view handles the same as an empty
                        // page.
                        view.onSuccessWelfare(response?.pageData)


                    }
                }
            )
        } catch (ex: Exception) {
            // Exceptions raised while building or sending the request are reported here instead of
            // reaching the caller.
            MISACommon.handleException(ex)
        }
    }
}
