package com.cyretro.c.amis.data.entities.hashtag

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Dữ liệu hashtag của newfeed
 */
class NewfeedHashtag : Serializable {
    /**
     * Id của hashtag
     */
    @SerializedName("Id") var id: String? = null
    /**
     * HashTagId
     */
    @SerializedName("HashTagId") var hashTagId: String? = null
    /**
     * CreatedDate
     */
    @SerializedName("CreatedDate") var createdDate: String? = null
    /**
     * HashtagName
     */
    @SerializedName("HashTagName") var hashTagName: String? = null
    /**
     * ModifiedDate
     */
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
    /**
     * TenantID
     */
    @SerializedName("TenantID") var tenantID: String? = null
    /**
     * TotalPost
     */
    @SerializedName("TotalPost") var totalPost: Int? = null
    /**
     * Đã được chọn hay chưa
     */
    var isSelected: Boolean = false
}
