/*
 * Gson type token preserving the ArrayList<String> type for deserialization.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost

import com.google.gson.reflect.TypeToken

class OrganizationStringListTypeToken : TypeToken<ArrayList<String>>()
