package com.cyretro.c.amis.data.entities.propose.choosetype

/**
 * Every property is nullable with a null default, so an instance can be built with no arguments
 * and anything absent from the input stays null.
 */
data class RequestCategory(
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
    var isFavourite: Int? = null
) {
    /**
     * Kept out of the constructor, so equals, hashCode, copy and toString ignore it; a copy starts
     * null here.
     */
    @Transient
    var isBorderTop: Boolean? = null

    /**
     * Also transient, so serializers honouring the modifier skip it.
     */
    @Transient
    var isBorderBottom: Boolean? = null

}
