/*
 * Wraps a nullable process with two flags, isFirst and isEnd, both false by default.
 */
package com.cyretro.c.amis.data.entities.process

data class ProcessEntityBind(var process: Process?=null, var isFirst:Boolean=false, var isEnd:Boolean=false)
