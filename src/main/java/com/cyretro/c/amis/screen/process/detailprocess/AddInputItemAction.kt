package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue

// Hàm để thêm item vào listData
    class AddInputItemAction(private val config: InputConfig,
                                 private val fragment: ProcessDetailFragment
                                ) :
    (JsonObject) -> Unit  { // Một lambda để thêm item
        private fun addItemFromJson(it: JsonObject) {
        // The first add creates the list and marks the form changed; later adds do not set
        // inputForm here.
        if(config.inputValue?.listData == null){
            fragment.inputForm = true
            config.inputValue = InputValue().apply {
                this.listData = arrayListOf<Any>()
            }
        }
        (config.inputValue?.listData as ArrayList<LinkedTreeMap<*, *>>).add(Gson().fromJson(it,LinkedTreeMap::class.java))
            // Titles and the automation check are updated before the adapter is refreshed.
            fragment.mapTitleWhenChangeValue()  // Cập nhật tiêu đề của item
            fragment.getAutomationStepChecking()
        // Cập nhật lại adapter để reflect sự thay đổi
        (fragment.adapter)?.notifyDataSetChanged()
    }

    override fun invoke(json: JsonObject) {
        return addItemFromJson(json)
    }

}
