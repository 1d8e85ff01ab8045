/*
 * Orders InputConfig items by ascending sortOrderLocal instead of sortOrder. compareValues ranks
 * null below every non-null value.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import kotlin.comparisons.compareValues

class InputSortOrderLocalComparator : Comparator<InputConfig> {
    override fun compare(a: InputConfig, b: InputConfig): Int {
        return compareValues(a.sortOrderLocal, b.sortOrderLocal)
    }

}
