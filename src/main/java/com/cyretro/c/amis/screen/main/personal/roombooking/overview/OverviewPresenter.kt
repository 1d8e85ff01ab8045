/*
 * Wraps several room-booking API calls so the overview screen gets plain results through callback
 * lambdas instead of raw responses. Each method builds a request from apiService, passes it with
 * this presenter to model.async, and maps the reply inside an ICallbackResponse onto the consumer.
 * Failure replies, and exceptions thrown while starting a request, resolve to an empty list or
 * zero, so callers only handle the success shape. The model comes from createModel, and the view
 * and CompositeDisposable are passed on to BasePresenter.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.param.roombookingparam.GetEventParam
import com.cyretro.c.amis.data.param.roombookingparam.GetToMeBookingParam
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class OverviewPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IOverviewPresenter {
    /**
     * Supplies the BaseModel whose async runs every request below; because each call goes through
     * model?.async, a null model means no request starts and no consumer is called.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllLocation(consumer: (ArrayList<Location>) -> Unit) {
        try {
            model?.async(this, apiService.getAllLocation(), object : ICallbackResponse<ArrayList<Location?>> {
                override fun onSuccess(response: ArrayList<Location?>?) {
                    // Null entries and a null list are both dropped, so the consumer always gets a
                    // non-null list of non-null locations; for example, a reply of [A, null, B]
                    // becomes [A, B].
                    consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: arrayListOf())
                }

                override fun onFail(error: String?) {
                    consumer.invoke(arrayListOf())
                }
            })

        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while the request is being started, so the
            // screen still receives an empty list before the error is handled.
            consumer.invoke(arrayListOf())
            MISACommon.handleException(e)
        }
    }

    override fun getApprovalBookingToMe(consumer: (Int) -> Unit) {
        try {
            model?.async(this, apiService.getCountApprove(), object : ICallbackResponse<ArrayList<ArrayList<Int?>?>> {
                override fun onSuccess(response: ArrayList<ArrayList<Int?>?>?) {
                    // The count is the first value of the first row
                    consumer.invoke(response?.getOrNull(0)?.getOrNull(0) ?: 0)
                }

                // Any failure reports zero pending approvals, the same value an empty or null
                // reply such as [] or [[null]] produces.
                override fun onFail(error: String?) {
                    consumer.invoke(0)
                }
            })
        } catch (e: Exception) {
            consumer.invoke(0)
            MISACommon.handleException(e)
        }
    }

    override fun getEmptyRoom(locationId: Int, currentTime: String, consumer: (ArrayList<Room>) -> Unit) {
        try {
            // locationId and currentTime are forwarded unchanged, and null rooms are filtered out
            // in the same way as locations.
            model?.async(this, apiService.getEmptyRoom(locationId, currentTime), object : ICallbackResponse<ArrayList<Room?>> {
                override fun onSuccess(response: ArrayList<Room?>?) {
                    consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: arrayListOf())
                }

                override fun onFail(error: String?) {
                    consumer.invoke(arrayListOf())
                }
            })
        } catch (e: Exception) {
            consumer.invoke(arrayListOf())
            MISACommon.handleException(e)
        }

    }

    // Loads the events within today's time range
    override fun getMySchedule(consumer: (ArrayList<Event>) -> Unit) {
        // The filter callback supplies the from and to bounds, which are formatted with the same
        // pattern; a null bound becomes an empty string in the request.
        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.TODAY, TimeFilterEnum.DEFAULT) { from, to ->
            model?.async(
                this, apiService.getEvent(
                    GetEventParam(
                        orderBy = 5,
                        toEndTime = DateTimeUtil.convertDateToString(to?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: "",
                        fromStartTime = DateTimeUtil.convertDateToString(from?.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") ?: ""
                    )
                ),
                object : ICallbackResponse<ArrayList<Event?>> {
                    override fun onSuccess(response: ArrayList<Event?>?) {
                        consumer.invoke(response?.filterNotNullTo(ArrayList()) ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(arrayListOf())
                    }
                })
        }

    }

    /**
     * Requests one page of ten events at the given pageIndex, with an empty filter and a fixed
     * sort value. The consumer gets that page plus the total count, so with a total of 23 a caller
     * can work out three pages.
     */
    override fun getMyWaitingApprove(pageIndex: Int, consumer: (ArrayList<Event>, Int) -> Unit) {
        try {
            model?.async(this, apiService.getMyWaitingApprove(
                GetToMeBookingParam(
                    pageSize = 10,
                    pageIndex = pageIndex,
                    filter = "",
                    sort = "W3sic2VsZWN0b3IiOiAiU3RhcnREYXRlIiwgImRlc2MiOiAiZmFsc2UifV0="
                )
            ),
                object : ICallbackResponse<BaseListResponse<Event>> {
                    override fun onSuccess(response: BaseListResponse<Event>?) {
                        // A null response or missing fields fall back to an empty page and a total
                        // of 0, matching the failure branches below.
                        consumer.invoke(response?.pageData ?: arrayListOf(), response?.total ?: 0)
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(arrayListOf(), 0)
                    }
                })
        } catch (e: Exception) {
            consumer.invoke(arrayListOf(), 0)
            MISACommon.handleException(e)
        }
    }
}
