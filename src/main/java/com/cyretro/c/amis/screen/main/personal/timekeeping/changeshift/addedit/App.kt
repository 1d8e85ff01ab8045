package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit

import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

/**
 * A change-shift model left for the form by another screen. AddEditChangeShiftFragment.mochangeValue
 * takes it once when isPerformedOperations is set, then resets both.
 */
object App {
    var mChangeShift = ChangeShiftAppEmployeeModel()
    var isPerformedOperations = false
}
