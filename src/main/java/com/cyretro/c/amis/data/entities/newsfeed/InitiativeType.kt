package com.cyretro.c.amis.data.entities.newsfeed

import java.io.Serializable

/**
 * Held inside Serializable InitiativeInfo, so this must stay Serializable.
 */
data class InitiativeType(
    var InitiativeTypeID: Int? = null,
    var InitiativeTypeName: String? = null
) : Serializable
