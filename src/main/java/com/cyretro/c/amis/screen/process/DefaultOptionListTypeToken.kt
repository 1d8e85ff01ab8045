/*
 * Supplies the runtime type ArrayList<Option> so Gson builds Option elements.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class DefaultOptionListTypeToken : TypeToken<ArrayList<Option>>() {
}
