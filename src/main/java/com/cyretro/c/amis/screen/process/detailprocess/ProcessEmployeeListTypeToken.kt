package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

/**
 * Captures ArrayList<ProcessEmployee> so Gson can deserialize JSON into that list type.
 */
class ProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>() {}
