/*
 * Appends a row to a table-style input and refreshes the form. It makes sure the config's
 * InputValue and its listData exist. It then rebuilds listData as a new list of JsonObject and
 * adds the row at the end. Finally it stores the list back and tells the fragment's adapter to
 * redraw.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.c.amis.extensions.toJson

internal class AppendRowListener(
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : (JsonObject) -> Unit {
    override fun invoke(row: JsonObject) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        if (config.inputValue?.listData == null) {
            config.inputValue?.listData = ArrayList<JsonObject>()
        }
        // Reads the current rows back as ArrayList<JsonObject> through a JSON round trip, using
        // AppendRowListType for the element type; if the conversion yields null, no row is added
        // and null is stored.
        var listData = config.inputValue?.listData?.toJson()
            ?.let { MISACommon.convertJsonToList<JsonObject>(it, AppendRowListType().type) }
        listData?.add(row)
        config.inputValue?.listData = listData
        fragment.adapter?.notifyDataSetChanged()
    }
}
