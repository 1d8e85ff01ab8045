/*
 * Holds one user's chat profile as a data class in which every property is nullable, mutable and
 * null by default, so an instance can be built from any subset of fields.
 */
package com.cyretro.c.amis.screen.chat.entity

/**
 * Generated equals and hashCode use all sixteen properties, so changing any var after storing an
 * instance in a hashed set or map changes its hash.
 */
data class UserChatInfoEntity(
	var AvatarUrl: String? = null,

	var CreatedBy: String? = null,

	var CreatedDate: String? = null,

	var DisplayName: String? = null,

	var EditVersion: Any? = null,

	var IsRegisterMilatro: Boolean? = null,

	var JobPositionName: String? = null,

	var ModifiedBy: String? = null,

	var ModifiedDate: String? = null,

	var OldData: Any? = null,

	var OrganizationUnitName: Any? = null,

	var PassWarningCode: Any? = null,

	var State: Int? = null,

	var MilatroUserID: String? = null,

	var TenantID: String? = null,

	var UserID: String? = null
)
