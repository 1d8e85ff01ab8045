/*
 * Declares the presenter and view contract for the add or update timekeeper screen. Presenter
 * methods load working shifts, record details and process settings, save, send, delete, check
 * overdue requests and add or edit notes. Results come back through two routes: the view callbacks
 * declared below, or consumer lambdas passed to some presenter calls.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.response.base.DataLimit

//region IAddUpdateTimeKeeperFragment Presenter
interface IAddUpdateTimeKeeperFragment {
    interface IAddUpdateTimeKeeperFragmentPresenter : IBasePresenter {
        /**
         * Has no callback parameter and takes an extra status filter, unlike the overload below.
         */
        fun getListWorkingShift(dateNow: String, type: Int?, status: Int?)
        /**
         * Hands the shift list, possibly null, straight to consumer; WorkingShiftTimeUpdater has
         * this lambda type.
         */
        fun getListWorkingShift(
            dateNow: String,
            type: Int?,
            consumer: (ArrayList<WorkingShiftEntity>?) -> Unit
        )

        /**
         * isDraft defaults to true, so a non-draft save must pass false explicitly.
         */
        fun addUpdateTimeKeeper(isDraft: Boolean = true, updateTimeKeeper: UpdateTimekeeper)
        fun getDetailUpdateTimekeeper(id: Int)
        /**
         * subSystemCode defaults to "UpdateTimekeeper", so callers for this screen can omit it.
         */
        fun checkOverDue(listRequestId : String? , subSystemCode : String = "UpdateTimekeeper" , consumer: (OverdueResponse?) -> Unit)
        fun addNewUpdateTimeKeeper(updateTimeKeeperParam: UpdateTimeKeeperInsertParam?)
        /**
         * The ID is nullable; DeleteConfirmListener passes the fragment's updateTimekeeperID
         * unchanged.
         */
        fun deleteUpdateTimeKeeper(updateTimeKeeperID: Int?)
        fun getUpdateTimekeeperProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)
        fun saveToUserOption(updateTimeKeeper: UpdateTimeKeeperInsertParam)
        /**
         * noteId and fileAttach are nullable; state is a plain Int chosen by the caller.
         */
        fun addEditNote(
            content: String,
            updateTimeKeeperId: Int,
            state: Int,
            noteId: Int?,
            fileAttach: String?
        )
    }
    //endregion

//region IAddUpdateTimeKeeperFragment View

    interface IAddUpdateTimeKeeperFragmentView : IBaseView {
        fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?)
        fun addNewUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperSuccess()
        fun deleteUpdateTimeKeeperFailed()
        fun onInvalidApproverRequest()

        /**
         * Carries a numeric limit together with the DataLimit entries that go with it.
         */
        fun onCreateOverLimit(limit: Int, dataLimit: ArrayList<DataLimit>)

        /**
         * limit is typed Any?, so an implementation must check or cast it before use.
         */
        fun onLimitSend(limit: Any?)
        /**
         * The note may be null; noteState is returned alongside it.
         */
        fun onAddEditNoteSuccess(note: Note?, noteState: Int)
        fun getDetailUpdateTimekeeperSuccess(response: UpdateTimekeeper)
    }
    //endregion
}
