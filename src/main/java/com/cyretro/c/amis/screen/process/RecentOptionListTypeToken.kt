/*
 * Lets Gson rebuild a JSON array as ArrayList<Option> at runtime.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class RecentOptionListTypeToken : TypeToken<ArrayList<Option>>() {
}
