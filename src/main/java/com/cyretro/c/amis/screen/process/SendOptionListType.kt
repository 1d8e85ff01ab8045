/*
 * A Gson type token for an ArrayList whose elements are Option.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class SendOptionListType :TypeToken<ArrayList<Option>>()
