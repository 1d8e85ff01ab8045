/*
 * A type token that lets Gson produce a ProcessEmployee ArrayList rather than raw maps.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class SendProcessEmployeeListType :TypeToken<ArrayList<ProcessEmployee>>()
