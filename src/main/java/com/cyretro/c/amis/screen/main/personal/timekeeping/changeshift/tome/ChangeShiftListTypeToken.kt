package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

/** Type token for a list of change-shift applications. */
class ChangeShiftListTypeToken : TypeToken<ArrayList<ChangeShiftAppEmployeeModel>>()
