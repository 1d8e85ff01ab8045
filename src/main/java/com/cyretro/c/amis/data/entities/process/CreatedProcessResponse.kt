package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * Entity Tạo và sắp xếp quy trình
 */
data class CreatedProcessResponse(
    @SerializedName("ListFavourite") var listFavourite: List<ProcessGroup>? = null,
    @SerializedName("ListGroup") var listGroup: List<ProcessGroup>? = null
)
