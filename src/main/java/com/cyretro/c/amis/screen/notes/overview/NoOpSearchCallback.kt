package com.cyretro.c.amis.screen.notes.overview

/**
 * A single shared callback that ignores every search result it receives.
 */
class NoOpSearchCallback private constructor() : (Int?, String?) -> Unit {
    override fun invoke(p1: Int?, p2: String?) {
        onResult(p1, p2)
    }

    fun onResult(p1: Int?, p2: String?) {
        // intentionally empty
    }

    companion object {
        val instance = NoOpSearchCallback()
    }
}
