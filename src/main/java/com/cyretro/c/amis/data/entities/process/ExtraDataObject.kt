package com.cyretro.c.amis.data.entities.process

import com.cyretro.c.amis.data.entities.process.detailprocess.Detail

/**
 * class dữ liệu nhận về cho trường ExtraData
 */
class ExtraDataObject {
    var IsChangeData : Boolean? =  null
    var InputName : String? =  null
    var InputCode : String? =  null
    var ModifiedBy : String? =  null
    var FullName : String? =  null
    var DataType : Int? =  null
    var OldValue : String? =  null
    var NewValue : String? =  null
    var AddValue : String? =  null
    var RemoveValue : String? =  null
    var Status : String? =  null
    var Note : String? =  null
    /**
     * Private setters make this, TotalFail and Detail read-only from outside the class.
     */
    var TotalSuccess: Int? =  null
        private set
    var TotalFail: Int? =  null
        private set
    var ReassignedPerson: String? =  null
    /**
     * Only the reference is read-only; the list contents can still be modified.
     */
    var Detail:  ArrayList<Detail> ?= null
        private set
}
