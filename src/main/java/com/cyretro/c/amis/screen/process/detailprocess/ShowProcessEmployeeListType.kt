/*
 * Gson type token describing an ArrayList of ProcessEmployee for generic deserialization.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ShowProcessEmployeeListType : TypeToken<ArrayList<ProcessEmployee>>()
