package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication

/**
 * Codes 0 to 5 must stay distinct; each is a var, so reassigning one changes it for every caller.
 */
object  EChooseEmployee{
    /**
     *kiểm tra vai trò của người đang chọn ở đâu
     */
    var APPROVER : Int = 0
    var REPLACER : Int = 1
    var RELATER : Int = 2
    var HELPER : Int = 3
    var EMPLOYEES_ON_BUSINESS_TRIP : Int = 4
    var OT_EMPLOYEE : Int = 5
}
