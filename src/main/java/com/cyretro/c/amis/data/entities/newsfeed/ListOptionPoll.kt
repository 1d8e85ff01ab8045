package com.cyretro.c.amis.data.entities.newsfeed

import java.io.Serializable
import java.util.ArrayList

class ListOptionPoll() : Serializable {

    var CreatedDate: String ?= null
    var ModifiedDate: String ?= null
    var OptionID: String ?= null
    var OptionSortOrder: Int ?= null
    /**
     * Starts empty rather than null, though null can still be assigned.
     */
    var ListVoted: ArrayList<ListVoted> ?= arrayListOf()
    var Description: String? = null
    var CreatedBy: String? = null
    var ModifiedBy: String? = null
    var OptionImage: String? = null

    /**
     * This constructor leaves the id, dates and sort order null.
     */
    constructor(
        Description: String?,
        CreatedBy: String?,
        ModifiedBy: String?,
        OptionImage: String?
    ) : this() {
        this.Description = Description
        this.CreatedBy = CreatedBy
        this.ModifiedBy = ModifiedBy
        this.OptionImage = OptionImage
    }
}
