package com.cyretro.c.amis.data.param

/**
 * Every field is optional; unlike the other paging params, there is no PageSize here.
 */
data class PickListParam(
    var PageIndex: Int? = null,
    var Filterby: String? = null,
    var Orderby: String? = null,
    var Columns: String? = null,
    var PickListConfig: PickListConfigParam?= null
)
