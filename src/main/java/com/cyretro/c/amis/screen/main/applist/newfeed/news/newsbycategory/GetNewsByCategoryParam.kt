/*
 * Holds a paging request: a caller-set page index, a page size of 10, an optional filter string
 * and a sort list that starts with one default SortItem.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.news.newsbycategory

class GetNewsByCategoryParam(var PageIndex:Int) {
    var PageSize  = 10
    var Filter : String? = null
    var Sort : ArrayList<SortItem>? = arrayListOf(SortItem())
}
