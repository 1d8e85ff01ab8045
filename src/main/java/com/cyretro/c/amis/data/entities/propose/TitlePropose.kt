/*
 * Pairs a propose title with its id and creation date string.
 */
package com.cyretro.c.amis.data.entities.propose

data class TitlePropose(
        var title: String? = null,
        var idPropose: Int?= null,
        var createDate: String?=null
)
