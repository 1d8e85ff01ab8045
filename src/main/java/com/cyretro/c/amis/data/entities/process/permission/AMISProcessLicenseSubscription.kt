package com.cyretro.c.amis.data.entities.process.permission

/**
 * All fields default to null; the Any-typed ones need a type check before use.
 */
data class AMISProcessLicenseSubscription(
    var Type: Int? = null,

    var Body: Any? = null,

    var DayTrial: Any? = null,

    var Title: String? = null,

    var TextButton: String? = null,

    var LinkButton: String? = null,

    var ButtonType: Any? = null,

    var Invalid: Any? = null,

    var RawData: RawDataLicense? = null,
)
