/*
 * Groups time-keep entries under one title and a date, held both as text and as a Joda DateTime.
 */
package com.cyretro.c.amis.data.entities.timekeepremote

import org.joda.time.DateTime

data class HistoryTimeKeepRemoteData(
    var title: String? = null,
    var data: List<TimeKeepRemoteEntity>?= null,
    var date: String? = null,
    var dateTime: DateTime? = null
)
