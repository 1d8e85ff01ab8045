/*
 * Holds one request category record that Gson reads from or writes to JSON, plus two flags that
 * exist only in memory. Every constructor property is nullable and defaults to null, so any key
 * missing from the JSON leaves its property null.
 */
package com.cyretro.c.amis.data.entities.propose.choosetype

import com.google.gson.annotations.SerializedName

data class RequestCategory(
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    var DeadlineType: Int? = null,
    var DeadlineValue: Any? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var FormInputDataConfigInput: Any? = null,
    var ImplementationRange: String? = null,
    var ImplementationRangeInput: Any? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var OldData: Any? = null,
    var PassWarningCode: Any? = null,
    var RequestCategoryApprovalInput: Any? = null,
    var RequestCategoryID: Int? = null,
    var RequestCategoryName: String? = null,
    var RequestGroupID: Int? = null,
    var RequestGroupName: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    var Symbol: String? = null,
    var SymbolType: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    var TitleSetting: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    var isFavourite: Int? = null
) {
    @Transient
    var isBorderTop: Boolean? = null

    /**
     * Kept out of JSON in the same way as isBorderTop.
     */
    @Transient
    var isBorderBottom: Boolean? = null

}
