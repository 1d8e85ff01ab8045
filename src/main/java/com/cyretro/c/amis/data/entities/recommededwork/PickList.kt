package com.cyretro.c.amis.data.entities.recommededwork

/**
 * The Boolean flags are nullable, so null stays distinct from false; test them with == true.
 */
data class PickList(
    var PickListValue: String? = null,
    var Note: String? = null,
    var SubsystemCode: String? = null,
    var IsSystem: Boolean? = null,
    var PreviousValue: String? = null,
    var OriginValue: String? = null,
    var ID: Int? = null,
    var PickListID: Int? = null,
    var IsUse: Boolean? = null,
    var State: Int? = null,
    var PickListType: String? = null,
    var SortOrder: Int? = null,
    var IsError: Boolean? = null
)
