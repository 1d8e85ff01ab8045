package com.cyretro.c.amis.data.param

/**
 * Defaults ask for page 1 with 10 rows; CustomParam has no default and must always be passed.
 */
data class GetRegisterShiftPagingParam(
    var PageSize: Int = 10,
    var PageIndex: Int = 1,
    var Filter: String = "",
    var QuickSearch: Any?= null,
    var Sort: Any?= null,
    var Columns: Any?= null,
    var CustomParam: CustomParam
)
