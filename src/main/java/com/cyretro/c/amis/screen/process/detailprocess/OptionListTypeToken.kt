/*
 * A Gson type token that keeps the generic type ArrayList<Option> for deserialization.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class OptionListTypeToken : TypeToken<ArrayList<Option>>()
