package com.cyretro.c.amis.data.enums

enum class ETypeOverviewTimeAttendance(val code: Int){
    TimedAttendance(1),//Chấm công gần nhất theo ng dùng đăng nhập
    LateInEarlyOut(2)//Đi muộn về sớm gần nhất
}
