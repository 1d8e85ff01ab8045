package com.cyretro.c.amis.data.param.group

/**
 * PageIndex defaults to null here, unlike the other params that start at 1. Filter may also be
 * null.
 */
data class ObjectFilter (
    var PageIndex :Int ?= null,
    var PageSize: Int =10,
    var Sort: String = "W3sic2VsZWN0b3IiOiAiQ3JlYXRlZERhdGUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ==",
    var Filter:String? =null,
)
