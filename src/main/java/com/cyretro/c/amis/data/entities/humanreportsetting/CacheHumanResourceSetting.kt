package com.cyretro.c.amis.data.entities.humanreportsetting

/**
 * Cache setting
 */
data class CacheHumanResourceSetting
(
    /**
     * Setting với loại số lượng
     */
    var cacheHumanResourceQuantity: CacheHumanResourceQuantity?=CacheHumanResourceQuantity(),

    /**
     * Setting với loại biến động
     */
    var cacheHumanResourceVary: CacheHumanResourceVary?=CacheHumanResourceVary(),

    /**
     * Setting với loại cơ cấu
     */
    var cacheHumanResourceStructure : CacheHumanResourceStructure? = CacheHumanResourceStructure()
)
