package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

// Hàm để xóa item và cập nhật giao diện
    class RemoveInputItemAction(private val fragment: ProcessDetailFragment,
                          private  val index: Int?,
                          private val config: InputConfig,
                        ) : () -> Unit {
    /**
     * index is 0-based. A null index leaves the list unchanged, but inputForm is still set. The
     * cast throws if listData is null.
     */
    private fun removeItemAndRefresh() {
        // Đánh dấu là đã có sự thay đổi
        fragment.inputForm = true
        // Xóa item ở vị trí index
        index?.let {
            (config.inputValue?.listData as ArrayList<*>).removeAt(index)  // Xóa item tại vị trí index
            // Cập nhật lại adapter để reflect sự thay đổi
            (fragment.adapter)?.notifyDataSetChanged()
        }


    }

    override fun invoke() {
        removeItemAndRefresh()
    }
}
