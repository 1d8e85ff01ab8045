/*
 * Holds one process input's JSON payload for Gson: the config selection, headers, options, list
 * data and entered value, plus two local-only fields whose transient mark keeps Gson from writing
 * or reading them.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.addprocess.Option
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity

/**
 * ListData and ValueInput are typed Any?, so Gson fills them with maps, lists, strings, numbers or
 * booleans to match the JSON.
 */
data class InputValue(
    @SerializedName("InputConfigSelect") var inputConfigSelect : Int? = null,
    @SerializedName("ListData") var listData  : Any? = null,
    @SerializedName("ListHeader") var listHeader : ArrayList<Header>?= null,
    var ListExtraData  : ArrayList<UploadFileChatEntity>? = null,
    @SerializedName("ListDataConfig") var listDataConfig : ArrayList<Option>? = null,
    @SerializedName("TypeShowValueSelect") var typeShowValueSelect : Int? = null,
    @SerializedName("ValueInput") var valueInput  : Any? = null,
    @Transient var  ValueLocal : Any? = null,
    @Transient var isEditMultiline :Boolean? = null
)
