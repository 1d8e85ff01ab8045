package com.cyretro.c.amis.data.entities.process

/**
Entity Thực hiện quy trình gồm: Tất cả, Tạo bởi tôi, ...
 */
data class ImplementationProcessEntity(
    var id : String? = null,
    var icon : Int? = null,
    var content : String? = null,
    var total : Int? = null
)
