/*
 * Holds optional search and filter criteria as a data class; every field is mutable and defaults
 * to null, so callers set only the criteria they need.
 */
package com.cyretro.c.amis.base

data class CustomParam(
    var FilterStatus: Int? = null,
    var SearchValue: String? = null,
    var ProcessName: String? = null,
    var ListExecutorID: String? = null,
    var ExpiredTime: String? = null,
    var ListRelatePersonID: String? = null,
    var OrganizationUnitID: String? = null,
    var IsFilterAdvance: Boolean? = null,
    var Columns: ArrayList<String>? = null,
    var ListExecutedPersonID: String? = null,
    var TabSearch: String? = null
) {
}
