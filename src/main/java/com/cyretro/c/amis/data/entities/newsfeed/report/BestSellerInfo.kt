/*
 * One best-seller row holding seller identity, organization and amount fields, plus a local expand
 * flag.
 */
package com.cyretro.c.amis.data.entities.newsfeed.report

class BestSellerInfo(
    var _ID: Int? = null,
    var _BranchIDText: String? = null,
    var _OrganizationUnitIDText: String? = null,
    var _OrganizationUnitMapPath: String? = null,
    var _FullName: String? = null,
    var _OwnerID: String? = null,
    var _TotalAmount: Double? = null,
    var _EmployeeID: String? = null,
    var _Revenue: Double? = null,
    var _MisaID: String? = null,
    var _UserID: String? = null,
    var _IsEmployeeAmisV2InNewsfeed: Boolean? = null
) {
    /**
     * Declared outside the constructor, so it starts false on every new instance.
     */
    var isExpand = false
}
