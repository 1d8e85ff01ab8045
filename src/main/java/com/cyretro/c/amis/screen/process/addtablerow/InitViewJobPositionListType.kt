/*
 * Guava TypeToken subclass capturing ArrayList<JobPositionEntity?>? so the element type is kept at
 * runtime.
 */
package com.cyretro.c.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class InitViewJobPositionListType : TypeToken<ArrayList<JobPositionEntity?>?>()
