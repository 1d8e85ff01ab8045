/*
 * Defines the contract between the screen that lists the user's own recommended work requests and
 * its presenter. The view asks the presenter for filter options and to load, save or delete
 * requests, and the presenter answers through one view callback per outcome.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommendworkbyme

import android.content.Context
import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.param.BaseParamCAB

interface IRecommendedWorkOfMeContact {
    interface IRecommendedWorkOfMeView : IBaseView {

        /**
         * listdata is one page of results and total is the count reported by the server; the
         * presenter passes both as null when the response body is null.
         */
        fun onSuccessMissionAllowance(listdata : ArrayList<RecommendedWorkEntity>?, total : Int?)
        fun onSuccessDeleteMissionAllowance()
        fun onSuccessUpdateRequestMissionAllowance()
        fun onSuccessDetailMissionAllowance(detail : DetailRecommendedWorkEntity?)
        /**
         * limitinfo is handed on untyped, exactly as the response callback supplied it.
         */
        fun onLimitSend(limitinfo: Any?)
        fun onInvalidApproverRequest()
        fun onFail(error: String?)
    }

    interface IRecommendedWorkOfMePresenter : IBasePresenter {

        /**
         * A Context is needed to resolve each state's title string resource into its display text.
         */
        fun getStateOptions(context : Context) : ArrayList<ObjectPopup>
        fun getYearOptions() : ArrayList<ObjectPopup>

        /**
         * Takes the list entity; the implementation converts it before sending it.
         */
        fun updateRequestMissionAllowance(body : RecommendedWorkEntity)
        fun getMissionAllowance(body : BaseParamCAB)
        /**
         * The id may be null and is forwarded unchanged to the delete request.
         */
        fun deleteMissionAllowance(dataBody : Int?)

    }
}
