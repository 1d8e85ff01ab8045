/*
 * Orders field configs ascending by sortOrder through compareValues, so a config with a null
 * sortOrder comes first.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig

class SortOrderComparator<T> : Comparator<GroupFieldConfig> {
    override fun compare(left: GroupFieldConfig, right: GroupFieldConfig): Int {
        return compareValues(left.sortOrder, right.sortOrder)
    }
}
