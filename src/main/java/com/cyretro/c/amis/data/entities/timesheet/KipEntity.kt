package com.cyretro.c.amis.data.entities.timesheet

/**
 * Entity kíp
 */
data class KipEntity(
    var Title: String? = null, // tên kíp
    var Time: String? = null, // 8:00 - 17:00
    var WorkingShiftID: Int? = null,
    var WorkingShiftCode: String? = null,
    var WorkingShiftName: String? = null,
    var StartTime: String? = null, // 11:11, giờ bắt đầu
    var EndTime: String? = null, // 22:22
        var ListKipDetail: ArrayList<DetailKipEntity>? = null // danh sách các kíp trong 1 ngày


)
