/*
 * Numeric codes 1, 2 and 3 for the ADD, SEE and EDIT modes.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare

enum class EAddEmployeeWelfare(val code:Int){
    ADD(1),
    SEE(2),
    EDIT(3),
}
