package com.cyretro.c.amis.data.entities

class ShiftPlanResponse {
    /**
     * Data is a val initialised to null, so callers must handle null.
     */
    val Data : ArrayList<ShiftPlan>? = null
}
