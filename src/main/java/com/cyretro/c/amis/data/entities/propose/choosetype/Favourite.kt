package com.cyretro.c.amis.data.entities.propose.choosetype

/**
 * Every field is nullable and defaults to null, so the class gets a no-argument constructor and
 * absent values stay null.
 */
data class Favourite(
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var DeadlineType: Int? = null,
    var DeadlineValue: Any? = null,
    var Description: String? = null,
    var EditVersion: String? = null,
    var FormInputDataConfigInput: Any? = null,
    var ImplementationRange: String? = null,
    var ImplementationRangeInput: Any? = null,
    var IsSystem: Boolean? = null,
    var ModifiedBy: String? = null,
    var ModifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var RequestCategoryApprovalInput: Any? = null,
    var RequestCategoryID: Int? = null,
    var RequestCategoryName: String? = null,
    var RequestGroupID: Int? = null,
    var RequestGroupName: String? = null,
    var State: Int? = null,
    var Status: Int? = null,
    var Symbol: String? = null,
    var SymbolType: Int? = null,
    var TenantID: String? = null,
    var TitleSetting: String? = null,
    var UserID: String? = null,
    var isFavourite: Any? = null
) {
    /**
     * Body properties stay out of equals, hashCode, copy and toString; the transient field is also
     * skipped by serializers honouring that modifier.
     */
    @Transient
    var isBorderTop: Boolean? = null

    @Transient
    var isBorderBottom: Boolean? = null
}
