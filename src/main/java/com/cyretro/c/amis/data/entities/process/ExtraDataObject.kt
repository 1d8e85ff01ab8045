/*
 * Holds the ExtraData payload that Gson fills from server JSON. Every field is nullable and stays
 * null when its key is missing from the response.
 */
package com.cyretro.c.amis.data.entities.process

import com.google.gson.annotations.SerializedName

import com.cyretro.c.amis.data.entities.process.detailprocess.Detail

/**
 * class dữ liệu nhận về cho trường ExtraData
 */
class ExtraDataObject {
    /**
     * Has no SerializedName, so Gson matches the JSON key IsChangeData to the field name as
     * written.
     */
    var IsChangeData : Boolean? =  null
    @SerializedName("InputName") var inputName : String? =  null
    @SerializedName("InputCode") var inputCode : String? =  null
    @SerializedName("ModifiedBy") var modifiedBy : String? =  null
    @SerializedName("FullName") var fullName : String? =  null
    @SerializedName("DataType") var dataType : Int? =  null
    @SerializedName("OldValue") var oldValue : String? =  null
    @SerializedName("NewValue") var newValue : String? =  null
    @SerializedName("AddValue") var addValue : String? =  null
    @SerializedName("RemoveValue") var removeValue : String? =  null
    @SerializedName("Status") var status : String? =  null
    @SerializedName("Note") var note : String? =  null
    /**
     * The private setter makes this read-only from outside the class, but Gson still sets it by
     * reflection from the key TotalSuccess.
     */
    var TotalSuccess: Int? =  null
        private set
    var TotalFail: Int? =  null
        private set
    @SerializedName("ReassignedPerson") var reassignedPerson: String? =  null
    @SerializedName("Detail") var detail:  ArrayList<Detail> ?= null
        private set
}
