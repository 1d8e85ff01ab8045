/*
 * Declares the contract between a screen listing requests that await the user's approval and the
 * presenter that serves it. The view interface extends IBaseView with callbacks for fetched
 * approvals, failures, limit responses and the outcome of deleting or sending attendance,
 * time-keeper, overtime and mission-allowance requests. The presenter interface extends
 * IBasePresenter with the matching operations. Some operations take a lambda, so their result
 * reaches that lambda directly instead of a view callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam

import java.util.ArrayList

interface ITabNeedToApproveOfMeContact {
    interface ITabPublicDetailsView : IBaseView {
        fun onFail(mess: String?)
        fun getApprovalRequestSuccess(response: OverApproval?)
        fun deleteAttendanceSuccess(data: LeaveApplicationEntity)
        fun deleteAttendanceFailed()
        fun deleteUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperFailed()
        fun onDeleteOvertimeSuccess()
        /**
         * The onLimitSend callbacks take an untyped Any? payload, so implementers must check or
         * cast it before use.
         */
        fun onLimitSendOverTime(any: Any?)

        fun onLimitSendAttendance(any: Any?)

        fun onLimitSendUpdateTimeKeeper(any: Any?)

        fun onLimitSendRecommendWork(any: Any?)
        fun sendAttendanceSuccess(data: LeaveApplicationEntity)
        fun sendAttendanceFailed()
        fun sendUpdateTimeKeeperSuccess()
        fun onSendOvertimeSuccess()
        fun onSuccessDeleteMissionAllowance()
        fun onSuccessUpdateRequestMissionAllowance()
    }

    interface ITabPublicDetailsPresenter : IBasePresenter {
        /**
         * isTypeOfMe is a flag that picks which set of approval requests to load.
         */
        fun getApprovalRequest(isTypeOfMe : Boolean)
        /**
         * Approval status is a raw Int, and the whole list shares that one status.
         */
        fun approveOrReject(
            newStatus: Int,
            listRequest: ArrayList<TimeKeepRemoteEntity>,
            successConsumer: () -> Unit
        )
        fun updateRequestMissionAllowance(body : UpdateRequestParam)
        fun deleteMissionAllowance(idDelete: Int?)
        fun deleteChangeShift(id:Int, consumer: () -> Unit)
        fun approveRequestChangeShift(
            listId: ArrayList<Int>,
            newStatus: Int,
            successConsumer: () -> Unit
        )
        fun deleteAttendance(data: LeaveApplicationEntity)
        fun deleteUpdateTimeKeeper(idDelete: Int?)
        fun deleteOvertime(idDelete: Int)
        fun sendAttendance(data: LeaveApplicationEntity)
        fun sendUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?)

        /**
         * This overload differs only by parameter type, so a bare null argument cannot pick
         * between the two and needs a typed value.
         */
        fun sendUpdateTimeKeeper(updateTimeKeeperParam: AddEditLateInEarlyOutParam?)
        fun sendOvertimeDraft(data: OverTime)
        /**
         * The loaded detail reaches only successConsumer, which receives the AttendanceResponse.
         */
        fun detailAttendance(id: Int, successConsumer: (resultDetail: AttendanceResponse) -> Unit)

    }
}
