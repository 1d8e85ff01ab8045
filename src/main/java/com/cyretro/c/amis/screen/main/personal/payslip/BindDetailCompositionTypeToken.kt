/*
 * Gives Gson the full generic type ArrayList<CompositionJson> for parsing a JSON array.
 */
package com.cyretro.c.amis.screen.main.personal.payslip

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.salary.CompositionJson

class BindDetailCompositionTypeToken : TypeToken<ArrayList<CompositionJson>>()
