/*
 * With Any elements, Gson yields maps, lists, strings, numbers or booleans.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken

class TableDefaultRowListType:TypeToken<ArrayList<Any>>()
