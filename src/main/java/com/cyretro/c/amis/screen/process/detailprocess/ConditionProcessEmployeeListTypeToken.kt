/*
 * Captures the generic type ArrayList<ProcessEmployee> so Gson can deserialize JSON into that list
 * type.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ConditionProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>() {}
