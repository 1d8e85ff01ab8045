/*
 * This TypeToken subclass preserves the ArrayList of JobPositionEntity type for Gson conversion.
 */
package com.cyretro.c.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.data.entities.process.addprocess.JobPositionEntity

class SendJobPositionListType :TypeToken<ArrayList<JobPositionEntity>>()
