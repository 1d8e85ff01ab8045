/*
 * Defines the contract between the approval screen for recommended-work (mission allowance)
 * requests and its presenter. The presenter loads, updates and checks requests. Some results come
 * back through consumer lambdas passed to each call, and others go through the view's callbacks.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.param.BaseParamCAB
import java.util.ArrayList

interface IRecommendedWorkApprovalContact {

    interface IRecommendedWorkApprovalView : IBaseView {

        /**
         * The total count arrives separately from data, and either one may be null.
         */
        fun onSuccessMissionAllowance(data: ArrayList<RecommendedWorkEntity>?, totalItem: Int?)

        fun onFail(error: String?)

        fun onSuccessUpdateRequestMissionAllowance()

        /**
         * mes is typed Any?, so an implementation must check its type before using it.
         */
        fun onLimitSend(mes: Any?)

    }

    interface IRecommendedWorkApprovalPresenter : IBasePresenter {

        /**
         * The setting is handed to consumer rather than returned, and may be null.
         */
        fun getAllowanceProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)

        /**
         * Callers that omit subSystemCode check overdue state for "MissionAllowance"; listRequestId
         * is one nullable string, not a list.
         */
        fun checkOverDue(listRequestId: String?, subSystemCode: String = "MissionAllowance", consumer: (OverdueResponse?) -> Unit)

        /**
         * Only the state options take a Context; the year options need none.
         */
        fun getStateOptions(context: Context): ArrayList<ObjectPopup>

        fun getYearOptions(): ArrayList<ObjectPopup>

        /**
         * This has no return value or consumer, so any result must reach the screen through the
         * view interface.
         */
        fun getMissionAllowance(body: BaseParamCAB)

        /**
         * Like getMissionAllowance, this reports nothing directly to the caller.
         */
        fun updateRequestMissionAllowance(body: UpdateRequestParam)

        /**
         * The result arrives through sameApprover rather than a return value, and may be null.
         */
        fun checkSameApprover(status: Int, listId: String, sameApprover: (Int?) -> Unit)
    }

}
