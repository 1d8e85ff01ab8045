package com.cyretro.c.amis.data.entities.process

/**
 * IsAllowEditingTitle and the nullable fields without defaults, such as IsFavourite and TenantID,
 * must be passed on construction. All fields are var, so equals and hashCode change after
 * mutation.
 */
data class Process (

  var ProcessID : String? = null,
  var ProcessGroupID : String? = null,
  var ProcessName : String? = null,
  var ProcessGroupName : String? = null,
  var IsSystem : Int? = null,
  var Icon : String? = null,
  var TitleTemplate : String? = null,
  var IsAllowEditingTitle : Boolean,
  var Description : String? = null,
  var Status : Int? = null,
  var StatusText : String? = null,
  var ProcessPermission : String? = null,
  var ListStep : String? = null,
  var DisplayFieldSetting : String? = null,
  var InputConfig : String? = null,
  var IsShowAllInputConfigFromFirstStep : Any? = null,
  var IsFavourite : Int?,
  var IsDeleted : Int?,
  var ListFileAttachment : String? = null,
  var CreatedByUserID : String?,
  var ModifiedByUserID : String?,
  var LastEditedBy : Any?,
  var TenantID : String?,
  var CreatedDate : String?,
  var CreatedBy : Any?,
  var ModifiedDate : String?,
  var ModifiedBy : Any?,
  var EditVersion : Any?,
  var State : Int? = null,
  var OldData : Any?,
  var PassWarningCode : Any?

)
