/*
 * Keeps ArrayList<ProcessEmployee> available at runtime for Gson array parsing.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class RecentEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>() {
}
