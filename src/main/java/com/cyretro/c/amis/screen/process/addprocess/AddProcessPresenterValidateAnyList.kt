/*
 * Gson type token for ArrayList<Any>, whose elements get Gson's default untyped forms.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken

class AddProcessPresenterValidateAnyList : TypeToken<ArrayList<Any>>()
