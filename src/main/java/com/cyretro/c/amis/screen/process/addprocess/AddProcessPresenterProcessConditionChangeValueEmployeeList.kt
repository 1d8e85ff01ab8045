/*
 * Gson type token capturing ArrayList<ProcessEmployee>, so JSON parses into typed employee lists.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class AddProcessPresenterProcessConditionChangeValueEmployeeList :
    TypeToken<ArrayList<ProcessEmployee>>()
