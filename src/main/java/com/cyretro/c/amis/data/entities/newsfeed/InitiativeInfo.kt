/*
 * Initiative summary with a list of types, a BigInteger earned value and a status code, read by
 * Gson from capitalized keys. Java serialization of it also serializes its list, which works
 * because InitiativeType is Serializable too.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.math.BigInteger
import java.util.ArrayList

data class InitiativeInfo(
    @SerializedName("ListType") var listType: ArrayList<InitiativeType>? = null,
    @SerializedName("EarnedValue") var earnedValue: BigInteger? = null,
    @SerializedName("Status") var status: Int? = null
) : Serializable
