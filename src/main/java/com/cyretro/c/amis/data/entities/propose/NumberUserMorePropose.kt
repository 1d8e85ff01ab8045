/*
 * Pairs a nullable ArrayList of ListData with a nullable title, both defaulting to null.
 */
package com.cyretro.c.amis.data.entities.propose

import com.cyretro.c.amis.data.entities.ListData

data class NumberUserMorePropose(
    var listData: ArrayList<ListData>? = null,
    var titleList: String? = null
)
