/*
 * Gives Gson the full ArrayList<ProcessEmployee> type, which erasure would otherwise drop.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
