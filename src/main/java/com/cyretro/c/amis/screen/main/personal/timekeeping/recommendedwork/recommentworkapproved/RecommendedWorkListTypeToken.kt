/*
 * Subclassing Guava's TypeToken keeps ArrayList<RecommendedWorkEntity> past erasure, so
 * BatchApproveAction has a full type for its JSON parse.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity

class RecommendedWorkListTypeToken :
    TypeToken<ArrayList<RecommendedWorkEntity>>()
