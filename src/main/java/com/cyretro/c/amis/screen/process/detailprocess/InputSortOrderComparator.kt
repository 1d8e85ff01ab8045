/*
 * Orders InputConfig items by ascending sortOrder. compareValues ranks null below any non-null
 * value, so items with no order set come first.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import kotlin.comparisons.compareValues

class InputSortOrderComparator : Comparator<InputConfig> {
    override fun compare(a: InputConfig, b: InputConfig): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }

}
