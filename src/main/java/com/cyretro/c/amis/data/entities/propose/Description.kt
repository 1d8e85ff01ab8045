package com.cyretro.c.amis.data.entities.propose

/**
 * There are no constructor arguments, so every property starts null and is assigned after
 * construction.
 */
class Description {
    var AddValue: String? = null
    var FullName: String? = null
    var InputName: String? = null
    var RejectReason: String? = null
    var RemoveValue: String? = null
}
