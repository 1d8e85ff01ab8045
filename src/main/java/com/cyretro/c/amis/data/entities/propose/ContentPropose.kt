/*
 * Pairs a nullable title with nullable content; both default to null.
 */
package com.cyretro.c.amis.data.entities.propose

data class ContentPropose(
    var title: String? = null,
    var content: String? = null
)
