/*
 * Pairs a contact's id and name, both optional and defaulting to null.
 */
package com.cyretro.c.amis.data.entities.contact

data class PhoneContactEntity(val id:String?=null,val name:String?=null) {

}
