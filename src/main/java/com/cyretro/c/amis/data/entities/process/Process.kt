/*
 * Holds one process record as Gson reads it from or writes it to JSON. Each @SerializedName ties a
 * camelCase property to a PascalCase JSON key. Properties without the annotation, such as
 * StatusText or OldData, use their Kotlin name as the key. Properties typed Any? keep whatever
 * value Gson parses for that key, so readers must check the runtime type first.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * Properties with no default, such as isAllowEditingTitle, isFavourite, tenantID and the user and
 * date fields, must be passed whenever this class is built in Kotlin code, even though most of
 * them are nullable.
 */
data class Process (

  @SerializedName("ProcessID") var processID : String? = null,
  @SerializedName("ProcessGroupID") var processGroupID : String? = null,
  @SerializedName("ProcessName") var processName : String? = null,
  @SerializedName("ProcessGroupName") var processGroupName : String? = null,
  @SerializedName("IsSystem") var isSystem : Int? = null,
  @SerializedName("Icon") var icon : String? = null,
  @SerializedName("TitleTemplate") var titleTemplate : String? = null,
  @SerializedName("IsAllowEditingTitle") var isAllowEditingTitle : Boolean,
  @SerializedName("Description") var description : String? = null,
  @SerializedName("Status") var status : Int? = null,
  var StatusText : String? = null,
  var ProcessPermission : String? = null,
  @SerializedName("ListStep") var listStep : String? = null,
  @SerializedName("DisplayFieldSetting") var displayFieldSetting : String? = null,
  @SerializedName("InputConfig") var inputConfig : String? = null,
  @SerializedName("IsShowAllInputConfigFromFirstStep") var isShowAllInputConfigFromFirstStep : Any? = null,
  @SerializedName("IsFavourite") var isFavourite : Int?,
  @SerializedName("IsDeleted") var isDeleted : Int?,
  @SerializedName("ListFileAttachment") var listFileAttachment : String? = null,
  var CreatedByUserID : String?,
  var ModifiedByUserID : String?,
  var LastEditedBy : Any?,
  @SerializedName("TenantID") var tenantID : String?,
  @SerializedName("CreatedDate") var createdDate : String?,
  @SerializedName("CreatedBy") var createdBy : Any?,
  @SerializedName("ModifiedDate") var modifiedDate : String?,
  @SerializedName("ModifiedBy") var modifiedBy : Any?,
  @SerializedName("EditVersion") var editVersion : Any?,
  @SerializedName("State") var state : Int? = null,
  var OldData : Any?,
  var PassWarningCode : Any?

)
