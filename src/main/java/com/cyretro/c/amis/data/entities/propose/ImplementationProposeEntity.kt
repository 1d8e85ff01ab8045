/*
 * Holds an optional id, icon, content text and total, all defaulting to null.
 */
package com.cyretro.c.amis.data.entities.propose

data class ImplementationProposeEntity(
    var id: String? = null,
    var icon: Int? = null,
    var content: String? = null,
    var total: Int? = null
)
