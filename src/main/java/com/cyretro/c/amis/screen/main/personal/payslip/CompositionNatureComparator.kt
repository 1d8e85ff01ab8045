/*
 * Orders CompositionJson items by compositionNature in ascending order; compareValues puts a null
 * value before any non-null one.
 */
package com.cyretro.c.amis.screen.main.personal.payslip

import com.cyretro.c.amis.data.entities.salary.CompositionJson
import kotlin.comparisons.compareValues

class CompositionNatureComparator<T> : Comparator<CompositionJson> {

    override fun compare(first: CompositionJson, second: CompositionJson): Int {
        return compareValues(first.compositionNature, second.compositionNature)
    }
}
