/*
 * Holds a process group as Gson maps it to and from JSON: its ID and name, the Process entries it
 * contains, a tenant ID, created and modified audit fields, and an integer state.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

data class ProcessGroup(

        @SerializedName("ProcessGroupID") var processGroupID: String? = null,

        @SerializedName("ProcessGroupName") var processGroupName: String? = null,

        @SerializedName("ListProcess") var listProcess: List<Process>? = null,

        @SerializedName("TenantID") var tenantID: String? = null,

        @SerializedName("CreatedDate") var createdDate: String? = null,

        @SerializedName("CreatedBy") var createdBy: Any? = null,

        @SerializedName("ModifiedDate") var modifiedDate: String? = null,

        @SerializedName("ModifiedBy") var modifiedBy: Any? = null,

        @SerializedName("EditVersion") var editVersion: Any? = null,

        @SerializedName("State") var state: Int? = null,

        var OldData: Any? = null,

        var PassWarningCode: Any? = null

)
