/*
 * Bundles a page's document, page record, chains and comments; by default the objects are fresh
 * and the lists empty.
 */
package com.cyretro.c.amis.data.entities.notesmodule

data class PageContentObject(
    var doc: DocObject? = DocObject(),
    var documentPage: DocumentPageObject? = DocumentPageObject(),
    var chain: ArrayList<ChainObject> = arrayListOf(),
    var comment: ArrayList<CommentObject> = arrayListOf()
)
