package com.cyretro.c.amis.data.entities.process

/**
 * Entity Tạo và sắp xếp quy trình
 */
data class CreatedProcessResponse(
    var ListFavourite: List<ProcessGroup>? = null,
    var ListGroup: List<ProcessGroup>? = null
)
