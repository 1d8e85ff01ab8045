/*
 * Gson-mapped settings for one data type, holding nullable mutable fields for option lists, list
 * data, formula HTML, a public sign request and a default value.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class DataTypeSetting(
    @SerializedName("IsNew") var isNew: Boolean? = null,
    var IsAddLine: Any? = null,
    @SerializedName("DisplayValueSelectType") var displayValueSelectType: Int? = null,
    @SerializedName("Document") var document: String? = null,
    @SerializedName("FormularHtml") var formularHtml: String? = null,
    @SerializedName("ListOption") var listOption: ArrayList<Option>? = null,
    @SerializedName("ListData") var listData: ArrayList<Any>? = null,
    var ListOptionDefault: ArrayList<Any>? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TypeSelect") var typeSelect: Int? = null,
    @SerializedName("DocumentPublicSignRequest") var documentPublicSignRequest: DocumentPublicSignRequest? = null,
    @SerializedName("ValueDefault") var valueDefault: ValueDefault? = null,
)
