/*
 * Declares the presenter contract for loading, saving, approving, deleting and annotating a
 * shift-change request. No method returns a value; each hands its result to a callback passed in
 * by the caller.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.base.IBasePresenter
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.c.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval

interface IAddEditChangeShiftPresenter : IBasePresenter {

    /**
     * The list passed to the consumer is nullable, so callers must handle a missing list as well
     * as an empty one.
     */
    fun getAllWorkingShift(consumer: (ArrayList<WorkingShiftEntity>?) -> Unit)

    /**
     * The id is nullable, so callers can pass an id they do not have yet.
     */
    fun getDetailChangeShift(id: Int?, successConsumer: (ChangeShiftAppEmployeeModel?) -> Unit)

    fun saveChangeShift(
        status: Int,
        changeShift: ChangeShiftAppEmployeeModel,
        successConsumer: () -> Unit
    )

    /**
     * Takes a list of request ids, so a single call applies newStatus to all of them.
     */
    fun approveRequest(listId: ArrayList<Int>, newStatus: Int, successConsumer: () -> Unit)

    /**
     * subSystemCode defaults to "ChangeShift", so change-shift callers pass only listRequestId
     * and the consumer.
     */
    fun checkOverDue(
        listRequestId: String?,
        subSystemCode: String = "ChangeShift",
        consumer: (OverdueResponse?) -> Unit
    )

    /**
     * Unlike the fragment's note handlers, this callback's action code is typed Int?, so it cannot
     * be passed a (Note?, Int) -> Unit handler directly.
     */
    fun addEditNote(
        content: String,
        updateTimeKeeperId: Int,
        state: Int,
        noteId: Int?,
        fileAttach: String?,
        successConsumer: (Note?, Int?) -> Unit
    )

    fun deleteChangeShift(id: Int, consumer: () -> Unit)

    fun getChangeShiftProcessSetting(consumer: (ApplicationProcessApproval?) -> Unit)

    /**
     * Fetches the shifts for one date; selectedChangeID is nullable and may be omitted as null.
     */
    fun getListWorkingShiftByDate(
        dateNow: String,
        selectedChangeID: Int?,
        consumer: (ArrayList<WorkingShiftEntity>?) -> Unit
    )

    fun saveToUserOption(mChangeShiftAppEmployeeModel: ChangeShiftAppEmployeeModel)

}
