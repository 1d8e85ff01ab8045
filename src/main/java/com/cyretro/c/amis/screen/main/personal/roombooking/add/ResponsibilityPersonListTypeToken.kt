/*
 * Extends Guava's TypeToken rather than Gson's, capturing ArrayList<ResponsibilityPerson> at
 * runtime.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.roombooking.ResponsibilityPerson

class ResponsibilityPersonListTypeToken : TypeToken<ArrayList<ResponsibilityPerson>>() {
}
