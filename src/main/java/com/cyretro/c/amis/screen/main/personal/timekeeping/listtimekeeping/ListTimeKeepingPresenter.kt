/*
 * Presenter for the time-keeping list screen: it fetches request counts from the timesheet service
 * and builds the menu of request types the view displays. getCountRequest sends an asynchronous
 * call through the model and reports back through a callback that carries a list and a failure
 * flag. initDataTimeKeeping reads the timesheet config from the view and produces an ordered list
 * of request types, each with a string-resource label, an icon and a numeric keyRequest.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.listtimekeeping

import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.BasePresenter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.countrequest.CountRequest
import com.cyretro.c.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import com.cyretro.c.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

class ListTimeKeepingPresenter
    (
    view: IListTimeKeeping.IListTimeKeepingView,
    compositeDisposable: CompositeDisposable,

    ) : BasePresenter<IListTimeKeeping.IListTimeKeepingView, BaseModel>(view, compositeDisposable), IListTimeKeeping.IListTimeKeepingPresenter {

    // A plain BaseModel is enough because this presenter uses the model only to run the async
    // request.
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getCountRequest(consumer: (countRequests: ArrayList<CountRequest>, isFail: Boolean) -> Unit) {
        try {
            // A new service instance is created on every call.
            val service = TimeSheetServiceRetrofit.newInstance()
            val listAsync = service.getCountRequest()
            // If model is null, no request is sent and consumer is never called.
            model?.async(this, listAsync, object : ICallbackResponse<ArrayList<CountRequest>> {
                override fun onSuccess(response: ArrayList<CountRequest>?) {
                    // A null response is replaced by an empty list, so the consumer never receives
                    // null; an empty but successful result still reports isFail as false.
                    consumer.invoke(response ?: ArrayList(), false)
                }

                // The error text is discarded; the caller only sees an empty list with isFail set
                // to true.
                override fun onFail(error: String?) {
                    consumer.invoke(ArrayList(), true)
                }
            });
        } catch (e: Exception) {
            // The call is wrapped in its own try because the consumer itself may throw; a second
            // exception is passed to handleException and not rethrown.
            try {
                MISACommon.handleException(e)
                consumer.invoke(ArrayList(), true)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    // Items are appended in a fixed order (leave, late-in/early-out, overtime, mission allowance,
    // time-keeper update, approval, change shift), which does not follow keyRequest order. For
    // example, outside MISA with only Attendance set to "true", the result is leave (1) then
    // approval (7); with a null config, only approval is added.
    override fun initDataTimeKeeping(isCheckTimeKeepingRemote: Boolean): ArrayList<ListTimeKeepingTypeObject> {
        val configV2 = view.getTimeSheetConfig()
        val list = ArrayList<ListTimeKeepingTypeObject>()
        // The config value must equal the exact string "true", and find uses only the first entry
        // with the matching key. If configV2 is null, the safe-call chain yields null, so the
        // condition falls back to isMisa().
        if (MISACommon.isMisa() || configV2?.find { it.configKey == ApplicationEnum.Attendance.value }?.configValue == "true") {
            list.add(
                ListTimeKeepingTypeObject(
                    EnumTimeKeepingType.LEAVE_APPLICATION.type,
                    mContext.getString(EnumTimeKeepingType.LEAVE_APPLICATION.content),
                    EnumTimeKeepingType.LEAVE_APPLICATION.icon,
                    keyRequest = 1
                )
            )
        }
        if (MISACommon.isMisa() || configV2?.find { it.configKey == ApplicationEnum.LateInEarlyOut.value }?.configValue == "true") {
            list.add(
                ListTimeKeepingTypeObject(
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT.type,
                    mContext.getString(EnumTimeKeepingType.LATE_IN_EARLY_OUT.content),
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT.icon,
                    keyRequest = 2
                )
            )
        }
        if (MISACommon.isMisa() || configV2?.find { it.configKey == ApplicationEnum.OverTime.value }?.configValue == "true") {
            list.add(
                ListTimeKeepingTypeObject(
                    EnumTimeKeepingType.REGISTER_OVER_TIME.type,
                    mContext.getString(EnumTimeKeepingType.REGISTER_OVER_TIME.content),
                    EnumTimeKeepingType.REGISTER_OVER_TIME.icon,
                    keyRequest = 4
                )
            )
        }
        if (MISACommon.isMisa() || configV2?.find { it.configKey == ApplicationEnum.MissionAllowance.value }?.configValue == "true") {
            list.add(
                ListTimeKeepingTypeObject(
                    EnumTimeKeepingType.MISSION_ALLOWANCE.type,
                    mContext.getString(EnumTimeKeepingType.MISSION_ALLOWANCE.content),
                    EnumTimeKeepingType.MISSION_ALLOWANCE.icon,
                    keyRequest = 3
                )
            )
        }
        if (MISACommon.isMisa() || configV2?.find { it.configKey == ApplicationEnum.UpdateTimeKeeper.value }?.configValue == "true") {
            list.add(
                ListTimeKeepingTypeObject(
                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.type,
                    mContext.getString(EnumTimeKeepingType.UPDATE_TIME_KEEPER.content),
                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.icon,
                    keyRequest = 5
                )
            )
        }
        // Approval is added regardless of the config, so the returned list is never empty.
        list.add(
            ListTimeKeepingTypeObject(
                EnumTimeKeepingType.APPROVAL_TIME_SHEET.type,
                mContext.getString(EnumTimeKeepingType.APPROVAL_TIME_SHEET.content),
                EnumTimeKeepingType.APPROVAL_TIME_SHEET.icon,
                keyRequest = 7
            )
        )
        // Change shift is only offered outside MISA, and only when enabled in the config
        if (!MISACommon.isMisa() && configV2?.find { it.configKey == ApplicationEnum.ChangeShift.value }?.configValue == "true") {
            list.add(
                ListTimeKeepingTypeObject(
                    EnumTimeKeepingType.CHANGE_SHIFT.type,
                    mContext.getString(EnumTimeKeepingType.CHANGE_SHIFT.content),
                    EnumTimeKeepingType.CHANGE_SHIFT.icon,
                    keyRequest = 6
                )
            )
        }
        return list
    }


}
