/*
 * Gives Gson the generic type ArrayList<Option>, captured by subclassing.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class RecentOptionListTypeToken2 : TypeToken<ArrayList<Option>>() {
}
