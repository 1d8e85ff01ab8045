package com.cyretro.c.amis.data.entities.process.detailprocess

import java.util.ArrayList

/**
 * Counts are stored separately; nothing here ties them to Detail's size.
 */
data class ConnectResultInfo(
    val Detail: ArrayList<Detail>,
    val TotalFail: Int,
    val TotalSuccess: Int
)
