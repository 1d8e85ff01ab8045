/*
 * Gives Gson the generic type ArrayList<ProcessEmployee> for deserializing JSON arrays.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
