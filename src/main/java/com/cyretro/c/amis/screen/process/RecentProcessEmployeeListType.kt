/*
 * Lets Gson handle a ProcessEmployee ArrayList with its element type kept.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class RecentProcessEmployeeListType :TypeToken<ArrayList<ProcessEmployee>>()
