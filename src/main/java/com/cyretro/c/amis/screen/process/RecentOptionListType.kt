/*
 * Captures the ArrayList of Option type so Gson can parse generic lists.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class RecentOptionListType :TypeToken<ArrayList<Option>>()
