package com.cyretro.c.amis.screen.process.needprocess.search

/**
 * Trạng thái tìm kiếm
 */
enum class ESearchProcess(val type: Int) {
    /**
     * Each type value is matched against the RecyclerView view type in SearchProcessDelegate.
     */
    ALL(0),
    ID(1),
    TITLE(2),
    EXECUTOR(3),
    PROCESS(4)
}
