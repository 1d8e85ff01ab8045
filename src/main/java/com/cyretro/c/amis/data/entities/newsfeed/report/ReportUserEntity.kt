package com.cyretro.c.amis.data.entities.newsfeed.report

/**
 * Every field is nullable with a null default, so any subset can be set.
 */
data class ReportUserEntity (

    var ActionType : Int? = null,
    var Reason : String? = null,
    var ReportEmail : String? = null,
    var ReportFullName : String? = null,
    var ReportUserID : String? = null,
    var State : Int? = null
)
