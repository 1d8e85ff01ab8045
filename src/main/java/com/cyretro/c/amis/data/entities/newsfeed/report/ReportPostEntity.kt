package com.cyretro.c.amis.data.entities.newsfeed.report

/**
 * Every field is nullable with a null default, so any subset can be set.
 */
data class ReportPostEntity(
    var ActionType : Int? = null,
    var AuthorEmail : String? = null,
    var AuthorID : String? = null,
    var AuthorName : String? = null,
    var PostID : Int? = null,
    var Reason : String? = null,
    var State : Int? = null,
)
