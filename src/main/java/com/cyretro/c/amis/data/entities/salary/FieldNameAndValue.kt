package com.cyretro.c.amis.data.entities.salary

/**
 * Status stays null unless set; PaySlipConFirmParam carries this as its FieldNameAndValue.
 */
data class FieldNameAndValue(
    var Status: Int? = null
)
