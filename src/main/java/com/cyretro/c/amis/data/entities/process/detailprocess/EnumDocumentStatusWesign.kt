package com.cyretro.c.amis.data.entities.process.detailprocess

/**
 * Codes skip 2 and 4, so match on value, never ordinal.
 */
enum class EnumDocumentStatusWesign(val value: Int) {
    Processing(0),//chưa ký
    SignComplete(1),//Đã ký
    Reject(3),// từ chối
    Cancel(5);//hủy
}
