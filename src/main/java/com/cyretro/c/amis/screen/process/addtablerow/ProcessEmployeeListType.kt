/*
 * Guava TypeToken subclass holding the full generic type ArrayList<ProcessEmployee?>? for runtime
 * reflection.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListType :
    TypeToken<ArrayList<ProcessEmployee?>?>()
