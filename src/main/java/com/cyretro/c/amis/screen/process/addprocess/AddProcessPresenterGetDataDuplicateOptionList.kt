/*
 * Gson type token capturing ArrayList<Option>, so JSON parses into a typed option list.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.Option

class AddProcessPresenterGetDataDuplicateOptionList : TypeToken<ArrayList<Option>>()
