/*
 * Carries nullable permission flags, one per record kind; null means no value was set or parsed.
 */
package com.cyretro.c.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

class PermissonContact {
    var Accomplishment: Boolean? = null
    var Employee: Boolean? = null
    @SerializedName("EmployeeSalaryHistory") var employeeSalaryHistory: Boolean? = null
    @SerializedName("Incident") var incident: Boolean? = null
}
