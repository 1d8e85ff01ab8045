/*
 * Deletes one row from an input's list value and refreshes the fragment's adapter. If the list has
 * an auto-increment column, every remaining row is rebuilt as a new JsonObject. That column is
 * then renumbered from 1, so the numbers have no gap.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

class RemoveItemAndRefreshAction(
    private val position: Int?, private val config: InputConfig,
    private val fragment: ProcessDetailFragment) : () -> Unit {
    override fun invoke() {
        // A null position skips both the removal and the adapter refresh.
        if (position != null) {
            (config.inputValue?.listData as ArrayList<Any>).removeAt(position - 1)
            // Renumbering runs only when some list option has the AutoIncrement control type. The
            // first such option's optionID names the column key "Header/<optionID>".
            if (config.dataTypeSetting?.listOption?.any { it.controlType == EDataTypeProcess.AutoIncrement.value } == true) {
                val optionID = config.dataTypeSetting?.listOption?.first { it.controlType == EDataTypeProcess.AutoIncrement.value }?.optionID
                val listResut = ArrayList<JsonObject>()
                for (i in (config.inputValue?.listData as ArrayList<Any>).indices) {
                    val item = (config.inputValue?.listData as ArrayList<Any>)[i]
                    val index = i + 1
                    val newItem = JsonObject()
                    if (item is JsonObject) {
                        for (key in item.keySet().toList()) {
                            // The row at index 0 gets 1 and index 1 gets 2. So after the second of
                            // three rows is removed, the old third row becomes 2.
                            if (key == "Header/$optionID") {
                                newItem.addProperty(key, index)
                            } else if (key != "Header/") {
                                newItem.add(key, item[key])
                            }
                        }
                    }
                    else if(item is LinkedTreeMap<*, *>){
                        for (key in item.keys) {
                            if (key == "Header/$optionID") {
                                newItem.addProperty(key.toString(), index)
                            } else if (key != "Header/") {
                                newItem.add(key.toString(), Gson().toJsonTree(item[key]))
                            }
                        }
                    }
                    // A row of any other type is added as an empty object.
                    listResut.add(newItem)
                }
                // The list is replaced, so after renumbering every row is a JsonObject.
                config.inputValue?.listData = listResut
            }
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
