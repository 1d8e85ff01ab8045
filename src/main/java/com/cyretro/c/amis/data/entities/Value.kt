/*
 * Holds a Gson-mapped pair: an untyped input value and a list of ListData entries.
 */
package com.cyretro.c.amis.data.entities

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Value (@SerializedName("ValueInput") var valueInput: Any? = null,
                  @SerializedName("ListData") var listData: ArrayList<ListData>? = ArrayList())
