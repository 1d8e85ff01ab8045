package com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param

data class NoteParam(
    var PageIndex: Int = 1,
    var PageSize: Int = NoteParam.Companion.PAGE_SIZE,
    var Sort: String = "W3sic2VsZWN0b3IiOiJNb2RpZmllZERhdGUiLCJkZXNjIjp0cnVlfV0=",
    var CustomFilter: String = "",
    var Filter: String = ""
) {
    companion object {
        /**
         * Default PageSize for NoteParam; changing it affects every caller relying on it.
         */
        const val PAGE_SIZE = 3
    }
}
