package com.cyretro.c.amis.data.entities.process

/**
 * Total need not equal PageData size; both default to null.
 */
data class ProcessAmountEntity(
    var Total :  Int ? = null,
    var PageData :  ArrayList<ProcessEntity> ? = null
)
