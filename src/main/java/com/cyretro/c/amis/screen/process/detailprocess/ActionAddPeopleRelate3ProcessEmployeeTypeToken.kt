/*
 * Subclassing Gson's TypeToken keeps the full type ArrayList<ProcessEmployee> available at
 * runtime, so JSON arrays can be deserialized into it.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class ActionAddPeopleRelate3ProcessEmployeeTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
