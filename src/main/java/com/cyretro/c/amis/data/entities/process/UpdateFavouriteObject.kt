package com.cyretro.c.amis.data.entities.process

/**
 * Equality compares ProcessID, ProcessName and State together, and each defaults to null.
 */
data class UpdateFavouriteObject(

        var ProcessID: String? = null,

        var ProcessName: String? = null,

        var State: Int? = null

)
