/*
 * A shared callback of type (Int?, String?) that does nothing with a search result. The private
 * constructor leaves instance as its only object.
 */
package com.cyretro.c.amis.screen.notes.overview

class NoOpSearchCallback private constructor() : (Int?, String?) -> Unit {
    override fun invoke(documentID: Int?, documentTitle: String?) {
        onResult(documentID, documentTitle)
    }

    fun onResult(documentID: Int?, documentTitle: String?) {
        // intentionally empty
    }

    companion object {
        val instance = NoOpSearchCallback()
    }
}
