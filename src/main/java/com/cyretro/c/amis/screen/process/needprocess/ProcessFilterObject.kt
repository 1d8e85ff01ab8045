/*
 * Holds one process filter type together with whether it is currently selected.
 */
package com.cyretro.c.amis.screen.process.needprocess

import com.cyretro.c.amis.screen.process.data.enums.ProcessFilterTypeEnum

data class ProcessFilterObject(
    var isSelect: Boolean = false,
    var processFilterEnum: ProcessFilterTypeEnum? = null
)
