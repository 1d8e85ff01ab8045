package com.cyretro.c.amis.data.entities.process.addprocess

import java.util.ArrayList

/**
 * All properties default to null, so a no-argument instance exists; IsAddLine and the ListData and
 * ListOptionDefault elements are untyped Any.
 */
data class DataTypeSetting(
    var IsNew: Boolean? = null,
    var IsAddLine: Any? = null,
    var DisplayValueSelectType: Int? = null,
    var Document: String? = null,
    var FormularHtml: String? = null,
    var ListOption: ArrayList<Option>? = null,
    var ListData: ArrayList<Any>? = null,
    var ListOptionDefault: ArrayList<Any>? = null,
    var State: Int? = null,
    var TypeSelect: Int? = null,
    var DocumentPublicSignRequest: DocumentPublicSignRequest? = null,
    var ValueDefault: ValueDefault? = null,
)
