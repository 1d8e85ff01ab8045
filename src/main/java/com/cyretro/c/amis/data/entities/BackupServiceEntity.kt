/*
 * Wraps a required, replaceable callback that takes nothing and returns Unit.
 */
package com.cyretro.c.amis.data.entities

data class BackupServiceEntity(
    var callBackService: (() -> Unit)
)
