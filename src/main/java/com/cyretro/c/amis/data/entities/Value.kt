package com.cyretro.c.amis.data.entities

import java.util.ArrayList

/**
 * ValueInput accepts any type. ListData defaults to an empty list but may be null.
 */
data class Value (var ValueInput: Any? = null,
                  var ListData: ArrayList<ListData>? = ArrayList())
