/*
 * The element type is Any, so Gson builds its default maps, lists, strings and numbers.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken

class WeSignListTypeToken : TypeToken<ArrayList<Any>>()
