package com.cyretro.c.amis.data.entities.registerlateinearlyout

//entity day
data class DayEntity(
    var dayID: Int? = null,
    var dayName: String? = null,
    var isSelectedWorkShift: Boolean = false
)
