/*
 * Subclassing TypeToken keeps ArrayList<Any> available at runtime for Gson deserialization.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken

class AnyListTypeToken : TypeToken<ArrayList<Any>>() {
}
