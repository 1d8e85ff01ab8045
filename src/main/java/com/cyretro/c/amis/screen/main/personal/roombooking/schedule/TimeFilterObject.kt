/*
 * Holds one time filter and whether it is currently selected.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import com.cyretro.c.amis.common.TimeFilterEnum

data class TimeFilterObject(var isSelect:Boolean = false,var timeFilterEnum: TimeFilterEnum? = null)
