/*
 * A second Gson type token with the same ArrayList of Option type.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class OptionListType2 : TypeToken<ArrayList<Option>>()
