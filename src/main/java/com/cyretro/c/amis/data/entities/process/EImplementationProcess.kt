package com.cyretro.c.amis.data.entities.process

/**
Entity Thực hiện quy trình
 */
enum class EImplementationProcess {
    /**
     * Declaration order fixes ordinal() and values() order; reordering changes both.
     */
    ALL,        // tất cả
    CREATE,     //Tạo bởi tôi
    NEED,       // Cần tôi xử lý
    COMPLETE,   //Tôi đã xử lý
    RELATE,     // Liên quan đến tôi
    DRAFT       // Bản nháp
}
