/*
 * Holds favourite request categories and category groups as nullable lists that Gson maps from
 * capitalised JSON keys.
 */
package com.cyretro.c.amis.data.entities.propose.choosetype

import com.google.gson.annotations.SerializedName

data class ChooseTypeRequestEntity(
    @SerializedName("ListFavourite") var listFavourite: ArrayList<RequestCategory>? = null,
    @SerializedName("ListGroup") var listGroup: ArrayList<Group>? = null
)
