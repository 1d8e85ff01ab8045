package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

/**
 * The subclass keeps ArrayList<Option> past erasure, so Gson knows the element type.
 */
class OptionListTypeToken : TypeToken<ArrayList<Option>>() {}
