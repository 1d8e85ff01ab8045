/*
 * Describes a creator by id, name and department, all nullable strings.
 */
package com.cyretro.c.amis.data.entities.propose

data class CreatorPropose(
    var id: String? = null,
    var name: String? = null,
    var department: String? = null
)
