package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

/**
 * The hour list of the correction form's time rows, as AddUpdateTimeKeeperFragment holds it
 * (adaper); the rows' hours are picked in BottomSheetChooseDate, so it has no members yet.
 */
class SelectHourTimeKeeperAdapter
