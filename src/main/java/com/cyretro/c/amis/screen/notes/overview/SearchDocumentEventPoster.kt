package com.cyretro.c.amis.screen.notes.overview

import com.cyretro.c.amis.data.entities.notesmodule.SearchDocumentEvents
import org.greenrobot.eventbus.EventBus

/**
 * A single shared callback that posts each search result as SearchDocumentEvents on the default
 * EventBus.
 */
class SearchDocumentEventPoster private constructor() : (Int?, String?) -> Unit {
    fun postSearchEvent(p1: Int?, p2: String?) {
        EventBus.getDefault().post(SearchDocumentEvents(p1, p2))
    }

    override fun invoke(p1: Int?, p2: String?) {
        postSearchEvent(p1, p2)
    }

    companion object {
        val instance = SearchDocumentEventPoster()
    }
}
