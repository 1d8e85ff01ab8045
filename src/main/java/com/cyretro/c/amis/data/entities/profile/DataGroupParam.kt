/*
 * Holds optional group configurations, a value-search setting and a master field value, all
 * defaulting to null.
 */
package com.cyretro.c.amis.data.entities.profile

import com.cyretro.c.amis.data.entities.ValueSearchPerf

data class DataGroupParam(
    var GroupConfigs: java.util.ArrayList<GroupConfig>? = null,
    var ValueSearchPerf: ValueSearchPerf? = null,
    var MasterFieldValue: Int? = null
)
