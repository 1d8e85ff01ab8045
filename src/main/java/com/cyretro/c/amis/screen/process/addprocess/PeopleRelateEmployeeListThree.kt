/*
 * Gson TypeToken that keeps the ArrayList<ProcessEmployee> element type during deserialization.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

internal class PeopleRelateEmployeeListThree : TypeToken<ArrayList<ProcessEmployee>>()
