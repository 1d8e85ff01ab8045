package com.cyretro.c.amis.data.entities.contact

/**
 * Every flag starts null, so unset stays distinct from false.
 */
class PermissonContact {
    var Accomplishment: Boolean? = null
    var Employee: Boolean? = null
    var EmployeeSalaryHistory: Boolean? = null
    var Incident: Boolean? = null
}
