/*
 * Groups a message's attached files with its MessageType, left untyped as Any?.
 */
package com.cyretro.c.amis.screen.chat.entity

data class Metadata(
    var ListFile: List<FileMetaData>? = null,
    var MessageType: Any? = null
)
