/*
 * Backs the user's own recommended work list: it builds the state and year filter options locally
 * and sends load, save and delete requests to the timesheet API through the model's async helper.
 * Each request's outcome is forwarded to the view. Save and delete show the loading dialog on
 * start and hide it on finish and on each outcome, while load shows no dialog. A successful save
 * also posts UpdateCountRequestEvent on the default EventBus, so subscribers elsewhere can refresh
 * request counts. Requests run only while model is non-null, and exceptions thrown while building
 * a request go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationState
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.response.base.BaseListResponse
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class RecommendedWorkOfMePresenter(view: IRecommendedWorkOfMeContact.IRecommendedWorkOfMeView,disposable : CompositeDisposable) : BasePresenter<IRecommendedWorkOfMeContact.IRecommendedWorkOfMeView, BaseModel>(view,disposable),IRecommendedWorkOfMeContact.IRecommendedWorkOfMePresenter {

    /**
     * A plain BaseModel is enough because it is used only for its async helper.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * One API service is created per presenter instance when it is constructed.
     */
    val tsApiService: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()

    override fun getStateOptions(context : Context): ArrayList<ObjectPopup> {
        // The order is fixed: not sent, waiting, approved, rejected; each code comes from the enum
        // and each display text from its string resource.
        val listState = arrayListOf(ObjectPopup(code = ELeaveApplicationState.NOT_SEND.code,
            display = context.getString(ELeaveApplicationState.NOT_SEND.title)),
            ObjectPopup(code = ELeaveApplicationState.WAITING_APPROVE.code,
                display = context.getString(ELeaveApplicationState.WAITING_APPROVE.title)),
            ObjectPopup(code = ELeaveApplicationState.APPROVED.code,
                display = context.getString(ELeaveApplicationState.APPROVED.title)),
            ObjectPopup(code = ELeaveApplicationState.REJECTED.code,
                display = context.getString(ELeaveApplicationState.REJECTED.title)))
        // When isMisa is true, ALL is inserted at index 0, giving five options with ALL first;
        // otherwise there are four.
        if(MISACommon.isMisa()) {
            listState.add(0,
                ObjectPopup(
                    code = ELeaveApplicationState.ALL.code,
                    display = context.getString(ELeaveApplicationState.ALL.title)
                )
            )
        }
        return listState
    }

    override fun getYearOptions(): ArrayList<ObjectPopup> {

        // This uses the device's default time zone and locale, so the year is local.
        val calendar : Calendar = Calendar.getInstance()
        val year : Int = calendar.get(Calendar.YEAR)

        // For a current year Y the options are Y-1, Y, Y+1 in that order, each with the integer
        // year as code and its string as display.
        return arrayListOf(
            ObjectPopup(code = (year-1), display = (year-1).toString()),
            ObjectPopup(code = year, display =year.toString()),
            ObjectPopup(code = (year+1), display = (year+1).toString()))
    }

    override fun updateRequestMissionAllowance(body : RecommendedWorkEntity) {
        try {
            model?.async(
                this,
                // Converts the list entity to the detail entity through a JSON round trip
                               tsApiService.addAndEditMissionAllowance(Gson().fromJson(Gson().toJson(body), DetailRecommendedWorkEntity::class.java)),
                object : ICallbackResponse<Any?> {
                    // A rejected approver ends the request without calling the view's onFail.
                    override fun onInvalidApproverRequest() {
                        view.hideDialogLoading()
                        view.onInvalidApproverRequest()
                    }

                    // The limit payload is passed through without interpretation.
                    override fun onOverLimitSend(objectLimit: Any?) {
                        view.hideDialogLoading()
                        view.onLimitSend(objectLimit)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(data: Any?) {
                        // The count event is posted before the view hears of the success.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        view.hideDialogLoading()
                        view.onSuccessUpdateRequestMissionAllowance()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.onFail(error)
                    }
                })
        } catch (e: Exception) {
            // This catches exceptions raised while building the call, such as during the Gson
            // conversion, and a second guard catches any exception raised by the handler itself.
            try {
                MISACommon.handleException(e)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * No loading dialog is shown here, unlike save and delete.
     */
    override fun getMissionAllowance(body : BaseParamCAB) {
        try {
            model?.async(
                this,
                               tsApiService.getMissionAllowance(body),
                object : ICallbackResponse<BaseListResponse<RecommendedWorkEntity>> {
                    // This logs the error, then leaves handling to the callback's default
                    // behaviour.
                    override fun onError(error: Throwable) {
                        Log.e("mdev","mdev")
                        super.onError(error)
                    }
                    override fun onSuccess(data: BaseListResponse<RecommendedWorkEntity>?) {
                        // A null response yields null for both the list and the total.
                        view.onSuccessMissionAllowance(data?.pageData, data?.total)
                    }

                    override fun onFail(error: String?) {
                        view.onFail(error)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteMissionAllowance(dataBody : Int?) {
        try {
            model?.async(
                this,
                               tsApiService.deleteAloneMissionAllowance(dataBody),
                object : ICallbackResponse<Any> {
                    // Every path ends by hiding the dialog, including the error paths that have no
                    // override here.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(data: Any?) {
                        view.hideDialogLoading()
                        view.onSuccessDeleteMissionAllowance()
                    }
                    // A null error only hides the dialog and shows nothing.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // The view's onFail is the list's failure (count 0, no data), so the
                        // error is shown as a message.
                        error?.let { view.showMessage(it) }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
