/*
 * Wraps a filter string and CustomParam criteria, both null by default.
 */
package com.cyretro.c.amis.base

data class FilterParam(
    var Filter : String? = null,
    var CustomParam : CustomParam? = null
) {
}
