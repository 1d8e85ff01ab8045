/*
 * Lets Gson deserialize a JSON array into ArrayList<ProcessEmployee> at runtime.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class InputConfigEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>() {
}
