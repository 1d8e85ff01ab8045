/*
 * Lets Gson read a JSON array as ArrayList<ProcessEmployee> despite erasure.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.screen.process.data.model.ProcessEmployee

class DefaultEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>() {
}
