/*
 * A shared callback of type (Int?, String?) that turns each search result into a
 * SearchDocumentEvents post on the default EventBus. Any registered subscriber then receives the
 * document ID and title.
 */
package com.cyretro.c.amis.screen.notes.overview

import com.cyretro.c.amis.data.entities.notesmodule.SearchDocumentEvents
import org.greenrobot.eventbus.EventBus

class SearchDocumentEventPoster private constructor() : (Int?, String?) -> Unit {
    fun postSearchEvent(documentID: Int?, documentTitle: String?) {
        EventBus.getDefault().post(SearchDocumentEvents(documentID, documentTitle))
    }

    override fun invoke(documentID: Int?, documentTitle: String?) {
        postSearchEvent(documentID, documentTitle)
    }

    companion object {
        val instance = SearchDocumentEventPoster()
    }
}
