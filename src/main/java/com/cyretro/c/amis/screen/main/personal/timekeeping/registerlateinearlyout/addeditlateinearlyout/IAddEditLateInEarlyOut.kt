/*
 * Defines the contract between the add/edit late-in/early-out screen and its presenter. The view
 * asks the presenter to load, save, delete and annotate a record, and the presenter replies
 * through the matching view callbacks. Two presenter methods work differently:
 * getLateInEarlyOutProcessSetting and checkOverDue hand their result to a consumer lambda given
 * with the call. Their outcome never passes through the view interface.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import java.util.ArrayList

interface IAddEditLateInEarlyOut {
    interface IAddEditLateInEarlyOutView : IBaseView {
        fun onInvalidApproverRequest()
        /**
         * The view gets a type value with the list, like the type argument given to
         * getListWorkingShift.
         */
        fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?)
        fun addNewLateInEarlyOutSuccess()
        fun deleteLateInEarlyOutSuccess()
        /**
         * A delete ends in either this callback or deleteLateInEarlyOutSuccess.
         */
        fun deleteLateInEarlyOutFailed()
        fun getDetailLateInEarlyOutSuccess(response: LateInEarlyOut)
        fun onAddEditNoteSuccess(note: Note?, noteState: Int)

    }

    interface IAddEditLateInEarlyOutPresenter : IBasePresenter {
        fun getDetailLateInEarlyOut(id: Int)
        fun addNewLateInEarlyOut(addEditLateInEarlyOutParam: AddEditLateInEarlyOutParam?)
        fun getListWorkingShift(
            employeeID: Int,
            fromDate: String?,
            toDate: String?,
            type: Int?,
            id: Int,
        )

        /**
         * The consumer is the only route for the result, and it may receive null.
         */
        fun getLateInEarlyOutProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)

        /**
         * The result comes back through onAddEditNoteSuccess, which gives a state value together
         * with the note.
         */
        fun addEditNoteLateInEarlyOut(
            content: String,
            lateInEarlyOutID: Int,
            state: Int,
            noteId: Int?,
            fileAttach: String?,
        )

        fun deleteLateInEarlyOut(lateInEarlyOutID: Int?)
        fun saveToUserOption(lateInEarlyOut: AddEditLateInEarlyOutParam)
        /**
         * subSystemCode defaults to "LateInEarlyOut", so callers can pass only the request ids and a
         * trailing lambda.
         */
        fun checkOverDue(
            listRequestId: String?,
            subSystemCode: String = "LateInEarlyOut",
            consumer: (OverdueResponse?) -> Unit,
        )

    }
}
