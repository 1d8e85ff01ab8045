/*
 * Supplies the runtime type ArrayList<Option> for Gson deserialization of arrays.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class DefaultNestedOptionListTypeToken : TypeToken<ArrayList<Option>>() {
}
