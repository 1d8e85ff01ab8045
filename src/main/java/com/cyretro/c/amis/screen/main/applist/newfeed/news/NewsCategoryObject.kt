/*
 * Holds one news category. Gson fills the annotated fields from JSON keys of the same names, while
 * isSelected is the only field without an annotation. The two-argument constructor builds a local
 * category from a name and a selection flag, the one-argument one sets only the ID, and the empty
 * one keeps the defaults.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news

import com.google.gson.annotations.SerializedName

import java.util.Date

class NewsCategoryObject{
   @SerializedName("Name")
   var Name: String? = ""

   @SerializedName("CreatedBy")
   var CreatedBy: String? = null

   @SerializedName("Description")
   var Description: String? = null

   @SerializedName("EditVersion")
   var EditVersion: Date? = null

   @SerializedName("State")
   var State: Int? = null

   @SerializedName("TenantID")
   var TenantID: String? = null

   @SerializedName("ID")
   var ID: Int? = null

   @SerializedName("Culture")
   var Culture: String? = null

   @SerializedName("RelateCateID")
   var RelateCateID: String? = null

   @SerializedName("ShowInHome")
   var ShowInHome: Boolean = false

   @SerializedName("CreatedDate")
   var CreatedDate: Date? = null

   @SerializedName("ModifiedDate")
   var ModifiedDate: Date? = null

   @SerializedName("DictionaryKey")
   var DictionaryKey: Int? = null

   @SerializedName("IsDeleted")
   var IsDeleted: Boolean = false

   @SerializedName("IsSystem")
   var IsSystem: Boolean = false

   @SerializedName("InActive")
   var InActive: Boolean = false

   @SerializedName("IconName")
   var IconName: String? = null

   @SerializedName("SortOrder")
   var SortOrder: Int? = null

   /**
    * CategoryAdapter colors a row blue when this is true; the fragment sets it for the local All
    * entry.
    */
   var isSelected: Boolean = false

   constructor(
       name: String?,
       isSelected: Boolean
   ) {
      this.Name = name
      this.isSelected = isSelected
   }

   constructor(id: Int?) {
      this.ID = id
   }

   constructor()
}
