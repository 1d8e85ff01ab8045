package com.cyretro.c.amis.data.entities.process.addprocess.param

/** Để truyền tham số tạo quy trình */
data class Executor(
        /** Chi tiết người thực hiện */
        val ExecutorDetail: ArrayList<ExecutorDetailX>? = null,
        /** Kiểu người thực hiện */
        val ExecutorType: Int? = null)
