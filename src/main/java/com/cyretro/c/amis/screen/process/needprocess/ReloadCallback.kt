/*
 * When invoked, reloads a NeedProcessFragment from page 1 on the UI thread; it serves as the
 * callback the list hands to each detail screen.
 */
package com.cyretro.c.amis.screen.process.needprocess

class ReloadCallback(private val fragment: NeedProcessFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.mActivity.runOnUiThread {
            reloadList(fragment)
        }
    }

    companion object {
        fun reloadList(fragment: NeedProcessFragment) {
            fragment.adapter.clear()
            fragment.adapter.setData(arrayListOf())
            fragment.pageIndex = 1
            fragment.showShimer()
            fragment.getData()
            fragment.getDataAmount()
        }
    }
}
