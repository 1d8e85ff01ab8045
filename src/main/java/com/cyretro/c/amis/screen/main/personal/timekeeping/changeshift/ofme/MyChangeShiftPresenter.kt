/*
 * Runs the screen's change-shift request actions: it loads a page of requests, deletes one, and
 * sets a new status on several at once. Each action builds a request on a new timesheet service
 * instance and hands it to the model's async call with a callback. Delete and approve show a
 * loading dialog first and hide it on every callback and on a thrown exception. Their consumers
 * run only on success. The paging consumer also runs on failure, with an empty list and a total of
 * 0.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ofme

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.CustomParam
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.extensions.joinWith
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class MyChangeShiftPresenter(
    view: IMyChangeShiftView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IMyChangeShiftView, BaseModel?>(view, compositeDisposable), IMyChangeShiftPresenter {
    override fun approveRequest(
        listId: ArrayList<Int>,
        newStatus: Int,
        successConsumer: () -> Unit
    ) {
        try {
            view?.showDialogLoading()
            // The ids become strings and joinWith combines them with ";" as the separator, so all
            // selected requests go in one call with a single newStatus.
            val joinWith = ArrayList(listId.map {
                it.toInt().toString()
            }).joinWith(";")
            val changeShiftApproveRequestParam = ChangeShiftApproveRequestParam(joinWith, newStatus)
            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.changeShiftApproveRequest(changeShiftApproveRequestParam), object :
                ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                    // The count-update event is posted before the dialog is hidden and before
                    // successConsumer runs.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    view?.hideDialogLoading()
                    successConsumer()
                }

                // On failure the dialog closes but successConsumer is skipped, and the error text
                // is not passed to the view.
                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }

                // The approver-rejection case gets its own view callback after the dialog closes.
                override fun onInvalidApproverRequest() {
                    view?.hideDialogLoading()
                    view?.onInvalidApproverRequest()
                }
            })
        } catch (e: Exception) {
            // An exception thrown while building or sending the request still closes the dialog
            // before it is handled.
            view?.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun deleteChangeShift(id: Int, consumer: () -> Unit) {
        try {
            view?.showDialogLoading()
            val api = TimeSheetServiceRetrofit.newInstance()
            // The returned model is ignored, and consumer only signals that the delete succeeded.
            model?.async(this, api.deleteChangeShift(id), object : ICallbackResponse<ChangeShiftAppEmployeeModel> {
                override fun onSuccess(response: ChangeShiftAppEmployeeModel?) {
                    view?.hideDialogLoading()
                    consumer()
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            view?.hideDialogLoading()
        }
    }

    override fun getMyChangeShift(
        pageIndex: Int,
        year: Int,
        mine: Boolean,
        status: Int,
        consumer: (data: ArrayList<ChangeShiftAppEmployeeModel>, total: Int) -> Unit
    ) {
        try {
            val getMyChangeShiftParam = GetChangeShiftParam(pageIndex = pageIndex)
            // With isMisa true, the caller's mine flag is sent; otherwise the literal 1 is sent
            // and mine is ignored.
            if (MISACommon.isMisa()){
                getMyChangeShiftParam.customParam = CustomParam(year,mine,status)
            }else{
                getMyChangeShiftParam.customParam = CustomParam(year,1,status)
            }
            val api = TimeSheetServiceRetrofit.newInstance()
            model?.async(this, api.getChangeShiftPaging(getMyChangeShiftParam), object :
                ICallbackResponse<BaseListResponse<ChangeShiftAppEmployeeModel>> {
                override fun onSuccess(response: BaseListResponse<ChangeShiftAppEmployeeModel>?) {
                    // A null response or null pageData gives an empty list, and a missing total
                    // gives 0.
                    val leaveDayApprove = response?.pageData ?: arrayListOf()
                    consumer(leaveDayApprove, response?.total ?: 0)
                }

                override fun onFail(error: String?) {
                    // The caller gets the same values here as for an empty page, so it cannot tell
                    // a failure from no results.
                    consumer(arrayListOf(), 0)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // A thrown exception also reaches the consumer as an empty page, so the caller is
            // always answered.
            consumer(arrayListOf(), 0)
        }
    }
}
