/*
 * Loads every uniform process for the cached user and hands the list to the view.
 * getAllUniformProcess builds two request variants that differ in their search field and encoded
 * string. It sends only the one that matches MISACommon.isMisa(), through the base model's async
 * call, and routes every outcome to getUniformProcessSuccess.
 */
package com.cyretro.c.amis.screen.main.personal.uniform

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.param.uniform.UniformProcess
import com.cyretro.c.amis.data.param.uniform.UniformProcessParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.QuickSearch

import io.reactivex.disposables.CompositeDisposable

class UniformActivityPresenter(
    view: IUniformActivityContact.IUniformActivityView,
    disposable: CompositeDisposable
) :
    BasePresenter<IUniformActivityContact.IUniformActivityView, BaseModel>(view, disposable),
    IUniformActivityContact.IUniformActivityPresenter {

    override fun createModel() = BaseModel()

    override fun getAllUniformProcess() {
        try {
            // With no cached user, employeeID is null and the request is still sent with that null
            // value.
            val cacheUser = AppPreferences.cacheUserCAndB
            val userInfo = cacheUser?.userInfo
            val uniformProcessParam =
                UniformProcessParam(
                    userInfo?.employeeID,
                    PagingRequest(
                        1,
                        -1,
                        QuickSearch(arrayListOf("DistributionUniformName"), ""),
                        "W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IkRpc3RyaWJ1dGlvblVuaWZvcm1OYW1lIiwiZGVzYyI6ImZhbHNlIn1d",
                        true
                    )
                )

            val uniformProcessParamMisa =
                UniformProcessParam(
                    userInfo?.employeeID,
                    PagingRequest(
                        1,
                        -1,
                        QuickSearch(arrayListOf("UniformPeriodName"), ""),
                        "W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IlVuaWZvcm1QZXJpb2ROYW1lIiwiZGVzYyI6ImZhbHNlIn1d",
                        true
                    )
                )

            // If model is null, the safe call skips the request and the view is never called back.
            model?.async(
                this, if (MISACommon.isMisa()) {
                    apiService.getUniformProcessMisa(uniformProcessParamMisa)
                } else {
                    apiService.getUniformProcess(uniformProcessParam)
                },
                object : ICallbackResponse<BaseListResponse<UniformProcess>> {
                    override fun onSuccess(response: BaseListResponse<UniformProcess>?) {
                        // A null response or missing pageData becomes an empty list, which the
                        // view shows as its no-data state.
                        view.getUniformProcessSuccess(response?.pageData ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        // Failures reuse the success callback with an empty list, so the view
                        // cannot tell an error from having no data, and the error text is not
                        // passed on.
                        view.getUniformProcessSuccess(arrayListOf())
                    }

                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
