package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

/**
 * The work shift a correction request is for, as AddUpdateTimeKeeperFragment holds it
 * (updateTimeKeeperWorkShift); nothing reads its fields yet.
 */
class UpdateTimeKeeperWorkShift
