/*
 * Describes one poll option with its ID, sort order, description, image, audit fields and voter
 * list, read by Gson from capitalized keys. The secondary constructor sets only the description,
 * creator, modifier and image, and leaves the ID, dates and sort order null.
 */
package com.cyretro.c.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class ListOptionPoll() : Serializable {

    @SerializedName("CreatedDate") var createdDate: String ?= null
    @SerializedName("ModifiedDate") var modifiedDate: String ?= null
    @SerializedName("OptionID") var optionID: String ?= null
    /**
     * This property has no annotation, so Gson reads it from the key OptionSortOrder as written.
     */
    var OptionSortOrder: Int ?= null
    /**
     * Starts as an empty list, so a new option has no voters, but a JSON null replaces it with
     * null.
     */
    @SerializedName("ListVoted") var listVoted: ArrayList<ListVoted> ?= arrayListOf()
    @SerializedName("Description") var description: String? = null
    @SerializedName("CreatedBy") var createdBy: String? = null
    @SerializedName("ModifiedBy") var modifiedBy: String? = null
    @SerializedName("OptionImage") var optionImage: String? = null

    constructor(
        Description: String?,
        CreatedBy: String?,
        ModifiedBy: String?,
        OptionImage: String?
    ) : this() {
        this.description = Description
        this.createdBy = CreatedBy
        this.modifiedBy = ModifiedBy
        this.optionImage = OptionImage
    }
}
