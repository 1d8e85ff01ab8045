package com.cyretro.c.amis.data.entities.newsfeed

import java.io.Serializable
import java.math.BigInteger
import java.util.ArrayList

/**
 * Serializable, so the InitiativeType elements must stay Serializable too.
 */
data class InitiativeInfo(
    var ListType: ArrayList<InitiativeType>? = null,
    var EarnedValue: BigInteger? = null,
    var Status: Int? = null
) : Serializable
