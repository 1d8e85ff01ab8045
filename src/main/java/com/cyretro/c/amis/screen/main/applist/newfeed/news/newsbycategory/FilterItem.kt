/*
 * One mutable filter condition: field, data type, operator and value, all nullable.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

class FilterItem(
    var DataIndex: String?,
    var DataType: String?,
    var Operator: String?,
    var Value: Any?
)
