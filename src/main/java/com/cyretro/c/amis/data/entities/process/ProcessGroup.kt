package com.cyretro.c.amis.data.entities.process

/**
 * Every field defaults to null, so this can be built with no arguments. A null ListProcess differs
 * from an empty list.
 */
data class ProcessGroup(

        var ProcessGroupID: String? = null,

        var ProcessGroupName: String? = null,

        var ListProcess: List<Process>? = null,

        var TenantID: String? = null,

        var CreatedDate: String? = null,

        var CreatedBy: Any? = null,

        var ModifiedDate: String? = null,

        var ModifiedBy: Any? = null,

        var EditVersion: Any? = null,

        var State: Int? = null,

        var OldData: Any? = null,

        var PassWarningCode: Any? = null

)
