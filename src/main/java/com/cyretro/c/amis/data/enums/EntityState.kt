package com.cyretro.c.amis.data.enums

object EntityState {
    //trạng thái thêm
    val ADD = 1

    //trạng thái sửa
    val EDIT = 2

    //trạng thái xóa
    val DELETE = 3

    //trạng thái view
    val VIEW = 4

    //trạng thái view và không làm gì
    val VIEW_AND_DO_NOTHING = 999
}
