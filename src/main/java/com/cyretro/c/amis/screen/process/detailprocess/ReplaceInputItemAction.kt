package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

// Hàm để thay đổi item trong listData
    class ReplaceInputItemAction(  private val config: InputConfig,
                            private val index: Int?,
                            private val fragment: ProcessDetailFragment
                          ) :
    (JsonObject) -> Unit  { // Một lambda để thay đổi item
        /**
         * index is 1-based: index 3 replaces position 2, and a null index replaces position 0. The
         * JsonObject is stored as-is, and inputForm is not set.
         */
        private fun replaceItemFromJson(it: JsonObject) {
            // Thay thế item tại vị trí index
            (config.inputValue?.listData as ArrayList<JsonObject>).set((index ?:1)-1, it)

        // Cập nhật lại adapter để reflect sự thay đổi
        (fragment.adapter)?.notifyDataSetChanged()
    }

    override fun invoke(json: JsonObject) {
        return replaceItemFromJson(json)
    }

}
