package com.cyretro.c.amis.data.param.uniform

import java.util.ArrayList

/**
 * DataUniform is a java.util.ArrayList, so its elements can be changed in place.
 */
data class DetailUniformProcess(
    var MasterData: MasterData? = null,
    var DataUniform: ArrayList<Uniform>? = null
)
