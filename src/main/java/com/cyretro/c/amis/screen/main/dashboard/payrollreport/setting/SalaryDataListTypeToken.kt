/*
 * Captures ArrayList<SalaryDataObject> as a Gson TypeToken, so that a JSON array can be parsed
 * into that generic list type.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.SalaryDataObject
import java.util.ArrayList

class SalaryDataListTypeToken : TypeToken<ArrayList<SalaryDataObject>>() {
}
