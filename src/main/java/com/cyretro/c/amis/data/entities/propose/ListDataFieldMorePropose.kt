/*
 * Pairs a title and type with an optional list of DataFieldMorePropose entries.
 */
package com.cyretro.c.amis.data.entities.propose

data class ListDataFieldMorePropose(
    var title: String? = null,
    var listData: ArrayList<DataFieldMorePropose>? = null,
    var type: Int? = null
)
