/*
 * Gson model of a birthday card; every field is nullable and defaults to null, so JSON keys
 * missing from a payload stay null.
 */
package com.cyretro.c.amis.data.entities.gift

import com.google.gson.annotations.SerializedName

class BirthdayCardEntity(
    @SerializedName("ID") var id: String? = null,
    var Sender: String? = null,
    var Receiver: String? = null,
    var TemplateCardType: Int? = null,
    @SerializedName("ContentCardWishes") var contentCardWishes: String? = null,
    var ContentCardThanks: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null
)
