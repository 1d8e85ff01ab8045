/*
 * Gives Gson the runtime type ArrayList<Option> for reading arrays.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class InputConfigOptionListTypeToken : TypeToken<ArrayList<Option>>() {
}
