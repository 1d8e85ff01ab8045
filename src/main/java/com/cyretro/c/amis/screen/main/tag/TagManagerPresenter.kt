/*
 * Presenter for the tag screen; getData only defers to the base interface.
 */
package com.cyretro.c.amis.screen.main.tag

class TagManagerPresenter:TagManagerContract.ITagManagerPresenter {
    override fun getData() {
        super.getData()
    }
}
