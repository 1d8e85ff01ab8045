package com.cyretro.c.amis.data.entities.timekeepertype

/**
 * list request
 */
data class ListTimeKeepingTypeObject(
        //request id
        var TimeKeepingID :Int? = null,
        // request title
        var TimeKeepingTitle :String? = null,
        // request icon
        var TimeKeepingIcon: Int? = null,
        //count request
        var CountRequest: Int? = 0,
        // request key
        var KeyRequest: Int? = null
)
