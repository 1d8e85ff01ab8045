/*
 * Serializable pair of type ID and name; the ID has no annotation, so Gson reads it from the key
 * InitiativeTypeID.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class InitiativeType(
    var InitiativeTypeID: Int? = null,
    @SerializedName("InitiativeTypeName") var initiativeTypeName: String? = null
) : Serializable
