package com.cyretro.c.amis.data.entities.newsfeed.comment

import java.io.Serializable

class TagUser(
    var UserID: String? = null,
    var Email: String? = null,
    var FullName: String? = null,
    var State: Int = 1
) : Serializable
