package com.cyretro.c.amis.data.entities.timekeepremote

/**
 * Both fields are nullable and default to null, so either may be absent.
 */
data class CustomData(var WorkingShift: WorkingShift? = null,
                      var ListSettingTimeKeepingApplication: List<WorkingShift>? = null)
