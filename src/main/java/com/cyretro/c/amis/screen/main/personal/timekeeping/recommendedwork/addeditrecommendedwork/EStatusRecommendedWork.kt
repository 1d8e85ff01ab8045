/*
 * Links the add, draft and edit states to the integer codes 1, 4 and 2.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

enum class EStatusRecommendedWork(val code: Int){
    ADD(1),
    DRAFT(4),
    EDIT(2)
}
