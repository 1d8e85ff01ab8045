package com.cyretro.c.amis.data.entities.hashtag

import java.io.Serializable

/**
 * Dữ liệu hashtag của newfeed
 */
class NewfeedHashtag : Serializable {
    /**
     * Id của hashtag
     */
    var Id: String? = null
    /**
     * HashTagId
     */
    var HashTagId: String? = null
    /**
     * CreatedDate
     */
    var CreatedDate: String? = null
    /**
     * HashtagName
     */
    var HashTagName: String? = null
    /**
     * ModifiedDate
     */
    var ModifiedDate: String? = null
    /**
     * TenantID
     */
    var TenantID: String? = null
    /**
     * TotalPost
     */
    var TotalPost: Int? = null
    /**
     * Đã được chọn hay chưa
     */
    var isSelected: Boolean = false
}
