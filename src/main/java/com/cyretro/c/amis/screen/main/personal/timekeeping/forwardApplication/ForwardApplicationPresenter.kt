/*
 * Loads one page of forwarded applications for a subsystem code and hands the rows and total count
 * to a caller-supplied callback instead of returning them. Change-shift requests go to a dedicated
 * paging endpoint; every other code goes to a generic paging endpoint whose path suffix is built
 * from the code. Both branches show the shimmer first and hide it on success or failure before
 * calling the consumer. On failure the consumer gets null and 0.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.CustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ForwardApplicationPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IForwardApplicationPresenter {
    /**
     * The presenter's async calls go through this plain BaseModel.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getForwardApplication(subSystemCode: String, pageIndex: Int, year: Int, status: Int,
                                       consumer: (ArrayList<Any>?, totalNims: Int) -> Unit) {
        try {
            view.showShimer()
            if (subSystemCode == EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode) {
                val changeShiftRequest = GetChangeShiftParam(
                    pageIndex = pageIndex,
                    customParam = CustomParam(year, 2, status))
                model?.async(this, TimeSheetServiceRetrofit.newInstance().getChangeShiftPaging(changeShiftRequest),
                    object : ICallbackResponse<BaseListResponse<ChangeShiftAppEmployeeModel>> {
                        override fun onSuccess(response: BaseListResponse<ChangeShiftAppEmployeeModel>?) {
                            view.hideShimer()
                            // The response is typed to change-shift rows, so they are copied into
                            // a fresh ArrayList<Any> to fit the consumer; a missing pageData
                            // yields an empty list, so this branch never passes null on success.
                            val listData=ArrayList<Any>()
                            listData.addAll(response?.pageData ?: arrayListOf())
                            consumer.invoke(listData, response?.total ?: 0)
                        }

                        override fun onFail(error: String?) {
                            view.hideShimer()
                            // Null data with total 0 marks a failed load to the consumer.
                            consumer.invoke(null, 0)
                        }
                    })
            } else {
                val baseParamCAB = BaseParamCAB()
                baseParamCAB.pageIndex = pageIndex
                // The page size is fixed at 25 only on this branch; the change-shift request
                // leaves page size to GetChangeShiftParam.
                baseParamCAB.pageSize = 25
                baseParamCAB.customParam = CustomParamCAB(
                    isApproval = false,
                    status = status,
                    year = year,
                    isForwardAndCanceled = true,
                    isListAc = true
                )
                // Example of the path suffix: a code "XY" becomes "xy-paging", while the
                // late-in/early-out code always becomes "latein-earlyout-paging".
                model?.async(
                    this,
                    TimeSheetServiceRetrofit.newInstance().getForwardApplicationPaging(
                        subSystemCode,
                        // Late-in/early-out uses its own path segment; other types use the lowercased code
                        String.format("%s-paging",
                            if (subSystemCode == EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode) "latein-earlyout" else subSystemCode.lowercase()),
                        baseParamCAB
                    ),
                    object : ICallbackResponse<BaseListResponse<Any>?> {
                        override fun onSuccess(response: BaseListResponse<Any>?) {
                            view.hideShimer()
                            // pageData is passed through as is, so a successful response without
                            // data reaches the consumer as null, like a failure, but keeps its
                            // total.
                            consumer.invoke(response?.pageData, response?.total ?: 0)
                        }

                        override fun onFail(error: String?) {
                            view.hideShimer()
                            consumer.invoke(null, 0)
                        }

                    })
            }
        }catch (ex:Exception){
            // Exceptions thrown here, such as while building the request, hide the shimmer but
            // never invoke the consumer, so the caller gets no result for that page.
            MISACommon.handleException(ex)
            view.hideShimer()
        }
    }
}
