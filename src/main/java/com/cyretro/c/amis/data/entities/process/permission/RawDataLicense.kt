package com.cyretro.c.amis.data.entities.process.permission

/**
 * Date is kept as an unparsed String, and both fields may be null.
 */
data class RawDataLicense(
    var Date: String? = null,

    var RemainDays: Int? = null,
)
