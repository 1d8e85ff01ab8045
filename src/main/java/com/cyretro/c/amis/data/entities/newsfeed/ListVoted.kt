package com.cyretro.c.amis.data.entities.newsfeed

import java.io.Serializable

/**
 * Held in ListOptionPoll.ListVoted, so it must remain Serializable.
 */
class ListVoted : Serializable{
    var FullName: String ?= null
    var UserID: String ?= null
}
