/*
 * Picklist configuration whose capitalized property names Gson writes directly as JSON keys.
 */
package com.cyretro.c.amis.data.param

data class PickListConfigParam(
    var SubsystemCode: String? = null,
    var PickListType: String? = null
)
