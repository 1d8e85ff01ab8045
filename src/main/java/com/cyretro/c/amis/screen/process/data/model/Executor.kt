package com.cyretro.c.amis.screen.process.data.model

/**
 * ExecutorType stays null when absent; ExecutorDetail starts as an empty list.
 */
data class Executor(
    val ExecutorType: Int? = null,
    val ExecutorDetail: ArrayList<ExecutorDetail> = arrayListOf()
)
