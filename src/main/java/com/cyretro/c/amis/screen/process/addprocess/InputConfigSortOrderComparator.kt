/*
 * Orders InputConfig entries by ascending sortOrder.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import kotlin.comparisons.compareValues

class InputConfigSortOrderComparator : Comparator<InputConfig> {
    /**
     * compareValues ranks a null sortOrder before any non-null one, and 2 before 5.
     */
    override fun compare(
        a: InputConfig,
        b: InputConfig,
    ): Int = compareValues(a.sortOrder, b.sortOrder)
}
