package com.cyretro.c.amis.data.entities.newsfeed.comment

class StickerEntity(
    var StickerName: String? = null
)
