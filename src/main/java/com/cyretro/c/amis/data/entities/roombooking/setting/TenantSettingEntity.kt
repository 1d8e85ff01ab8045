package com.cyretro.c.amis.data.entities.roombooking.setting

/**
 * Every field is nullable with a null default, so partially filled records can be created.
 */
data class TenantSettingEntity(
    var ID: Int? = null,
    var OptionValue: Int? = null,
    var OptionType: Int? = null,
    var TenantID: String? = null,
    var EditVersion: String? = null,
    var State: Int? = null
)
