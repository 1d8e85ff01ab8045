package com.cyretro.c.amis.events

import com.cyretro.c.amis.data.entities.tag.TagEntity

/**
 * Class : [EventEditTag]
 * [EVENT] sửa tag
 */
class EventEditTag(val tagEntity: TagEntity)
