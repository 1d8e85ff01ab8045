/*
 * Gson type token for a nullable list of nullable DataCustom entries, keeping the element type at
 * runtime.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.DataCustom

class DataCustomListToken : TypeToken<ArrayList<DataCustom?>?>() {}
