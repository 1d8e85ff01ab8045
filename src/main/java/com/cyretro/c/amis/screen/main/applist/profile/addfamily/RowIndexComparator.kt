/*
 * Orders field configs ascending by rowIndex using compareValues, which sorts a null rowIndex
 * before any value.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig

class RowIndexComparator<T> : Comparator<GroupFieldConfig> {
    override fun compare(o1: GroupFieldConfig, o2: GroupFieldConfig): Int {
        return compareValues(o1.rowIndex, o2.rowIndex)
    }
}
