/*
 * Captures ArrayList<ProcessEmployee> as a Gson TypeToken so the element type survives erasure.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListType :  TypeToken<ArrayList<ProcessEmployee>>()
