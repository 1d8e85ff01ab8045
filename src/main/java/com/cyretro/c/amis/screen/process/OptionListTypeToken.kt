/*
 * Keeps ArrayList<Option> available at runtime for Gson array parsing.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class OptionListTypeToken : TypeToken<ArrayList<Option>>() {
}
