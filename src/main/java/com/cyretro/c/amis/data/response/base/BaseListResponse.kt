package com.cyretro.c.amis.data.response.base

import com.cyretro.c.amis.data.entities.timekeepremote.CustomData

/**
 * Every field is nullable, so callers must handle missing PageData or Total.
 */
class BaseListResponse<D : Any>(
    var PageData: java.util.ArrayList<D>? = null,
    var Total: Int? = null,
    var CustomData: CustomData? = null
) {
}
