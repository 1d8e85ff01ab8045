/*
 * Decides whether the human resource report may be viewed by checking only the first permission
 * item's personnelChart detail for "View".
 */
package com.cyretro.c.amis.data.entities.humanreportsetting

data class HumanResourcePermission (
    var EmployeesProfile_Permission : ArrayList<PermissionItem>? = ArrayList(),
    var EmployeesProfile_PermissionToken : String? = null,
) {
    fun canViewHumanResourceReport() : Boolean {
        // A null or empty list gives null here, so the method returns false.
        val permission = EmployeesProfile_Permission?.getOrNull(0)
        val detailPermission = permission?.permissionDetail?.personnelChart
        if (detailPermission != null && detailPermission.contains("View")) {
            return true
        }
        return false
    }
}
