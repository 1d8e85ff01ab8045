/*
 * Wraps only a nullable title, which defaults to null.
 */
package com.cyretro.c.amis.data.entities.propose

data class TitleUserPropose(
        var title: String? = null
)
