/*
 * One tenant entry from a login response, filled in by Gson and Serializable so that it can be
 * passed through Java serialization.
 */
package com.cyretro.c.amis.data.entities.login

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ListTenantItem : Serializable {

    /**
     * Properties typed Any? receive whatever Gson builds for the raw JSON value, such as a map,
     * list, string, Double or boolean.
     */
    @SerializedName("CreatedBy")
    var createdBy: Any? = null

    @SerializedName("CreatedDate")
    var createdDate: String? = null

    @SerializedName("EditVersion")
    var editVersion: Any? = null

    @SerializedName("EditVersionConvert")
    var editVersionConvert: Double = 0.0

    /**
     * Stays 0 when the JSON has no ID key.
     */
    @SerializedName("ID")
    var iD = 0

    /**
     * Unannotated, so Gson reads and writes it under the key "isSelect"; it defaults to false.
     */
    var isSelect: Boolean = false

    @SerializedName("MISAID")
    var mISAID: String? = null

    @SerializedName("ModifiedBy")
    var modifiedBy: Any? = null

    @SerializedName("ModifiedDate")
    var modifiedDate: String? = null

    @SerializedName("OldData")
    var oldData: Any? = null

    @SerializedName("PassWarningCode")
    var passWarningCode: Any? = null

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("State")
    var state: Int = 0

    @SerializedName("Tax")
    var tax: String? = null

    @SerializedName("TenantCode")
    var tenantCode: String? = null

    @SerializedName("TenantID")
    var tenantID: String? = null

    @SerializedName("TenantName")
    var tenantName: String? = null
}
