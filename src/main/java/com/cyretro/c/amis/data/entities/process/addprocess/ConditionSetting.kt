package com.cyretro.c.amis.data.entities.process.addprocess

/**
 * Holds one list per action; Draft and Complete have no list here.
 */
data class ConditionSetting(
    val Approved: List<Any>,
    val CreateProcess: List<CreateProces>,
    val MoveNext: List<Any>,
    val MovePrevious: List<MovePreviou>,
    val Rejected: List<Rejected>
)
