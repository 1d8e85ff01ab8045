/*
 * Sets out the contract between the information screen's presenter and its view. The presenter
 * loads, saves, deletes and updates requests, settings and notes, and the view has the success and
 * failure callbacks for those results. Some presenter calls return their result through a consumer
 * lambda instead of the view. The isAdded and isTop flags appear on both sides, so a presenter can
 * pass them on to the matching success callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.PaymentAdvanceEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.response.base.DuplicateApplication

import java.util.ArrayList

interface IAddEditRecommendedWorkInformationContact {
  interface IAddEditRecommendedWorkInformationPresenter : IBasePresenter{
    fun getDetailMissionAllowance(id: Int?)

    fun deleteMissionAllowance(id: Int?)

    fun getConfigMissionAllowance()

    /**
     * The approval setting comes back through the consumer, not the view, and it may be null.
     */
    fun getAllowanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)

    /**
     * If subSystemCode is omitted, "MissionAllowance" is sent.
     */
    fun checkOverDue(listRequestId : String?, subSystemCode: String = "MissionAllowance", consumer: (OverdueResponse?) -> Unit)

    /**
     * The interface does not fix the date format of from and to, and the consumer may receive
     * null.
     */
    fun calculateLeaveDay(from: String, to: String, employeeId: Int, consumer: (Double?) -> Unit)

    /**
     * The list is a mutable java.util.ArrayList. The totals come back through viewTotalPrice as an
     * Int count and a Long amount.
     */
    fun sumTotalPrice(list: ArrayList<PaymentAdvanceEntity>)


    /**
     * isAdded is nullable and defaults to false, matching the parameter of onAddEditNoteSuccess.
     */
    fun addAndEditNote(body: Note, isAdded: Boolean? = false)

    fun addAndEditMissionAllowance(body: DetailRecommendedWorkEntity?)

    fun updateRequestMissionAllowance(body: UpdateRequestParam, isTop: Boolean? = false)

    fun saveToUserOption(detail: DetailRecommendedWorkEntity)

  }

  interface IAddEditRecommendedWorkInformationView : IBaseView{
    fun onSuccessDetailMissionAllowance(detail: DetailRecommendedWorkEntity?)

    fun onSuccessDeleteMissionAllowance()

    fun getConfigMissionAllowanceSuccess(timesheetConfig: TimeSheetConfig?)

    /**
     * limitSend is typed Any?, so implementations must check its runtime type before using it.
     */
    fun onLimitSend(limitSend: Any?)

    fun onFail(message: String?)

    fun onInvalidApproverRequest()

    fun viewTotalPrice(total: Int, totalPrice: Long)

    fun onAddEditNoteSuccess(note: Note?, isAdded: Boolean? = false)

    fun onSuccessAddAndEditMissionAllowance()

    fun onSuccessUpdateRequestMissionAllowance(isTop: Boolean? = false)

    fun onDuplicateApplication(data: DuplicateApplication?)
  }
}
