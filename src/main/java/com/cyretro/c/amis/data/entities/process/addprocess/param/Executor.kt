package com.cyretro.c.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName

/** Để truyền tham số tạo quy trình */
data class Executor(
        /** Chi tiết người thực hiện */
        @SerializedName("ExecutorDetail") val executorDetail: ArrayList<ExecutorDetailX>? = null,
        /** Kiểu người thực hiện */
        @SerializedName("ExecutorType") val executorType: Int? = null)
