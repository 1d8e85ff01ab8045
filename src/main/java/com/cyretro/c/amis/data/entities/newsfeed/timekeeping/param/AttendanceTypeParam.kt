/*
 * Request body for listing attendance types: up to 100 per request, with a preset sort and an
 * optional filter.
 */
package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName

/**
 * The sort value is a pre-encoded string passed through unchanged; a null customFilter is omitted
 * by Gson's default settings.
 */
data class AttendanceTypeParam(
    @SerializedName("PageSize") var pageSize : Int = 100,
    @SerializedName("Sort") var sort : String = "W3sic2VsZWN0b3IiOiJJc1N5c3RlbSIsImRlc2MiOnRydWV9LHsic2VsZWN0b3IiOiJEaWN0aW9uYXJ5S2V5IiwiZGVzYyI6ZmFsc2V9XQ==",
    @SerializedName("CustomFilter") var customFilter : String? = null
)
