/*
 * Deletes one row from a table-style input and renumbers what remains. The row is removed in place
 * from listData. If the table has an AutoIncrement column, every remaining row is copied into a
 * new JsonObject with that column set to its new 1-based index. The new list then replaces
 * listData.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.toJson

internal class RemoveRowAndRenumberAction(
    private val position: Int?,
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : () -> Unit {
    override fun invoke() {
        // Position is 1-based, so position 3 removes index 2; a null position skips both removal
        // and the adapter refresh.
        position?.let {
            (config.inputValue?.listData as ArrayList<*>?)!!.removeAt(it - 1)
            // Renumbering runs only when some option is AutoIncrement; the first such option's ID
            // names the column.
            if (config.dataTypeSetting?.listOption?.any { op -> op.controlType == EDataTypeProcess.AutoIncrement.value } == true) {
                val autoOptionID =
                    config.dataTypeSetting?.listOption?.find { op -> op.controlType == EDataTypeProcess.AutoIncrement.value }?.optionID
                var newListData: ArrayList<JsonObject> = ArrayList()
                // Each pass re-serializes and re-parses the whole remaining list, then copies row
                // i. After removing row 2 of four rows numbered 1 to 4, the three left get 1, 2,
                // 3.
                for (i in 0 until (config.inputValue?.listData as ArrayList<*>?)!!.size) {
                    val json = config.inputValue?.listData?.toJson()
                    var listData =
                        json?.let { MISACommon.convertJsonToList<JsonObject>(it, RemoveRowListDataType().type)}
                    if (listData == null) listData = ArrayList()
                    if (listData.isNotEmpty()) {
                        val newJsonObject = JsonObject()
                        // Every other key keeps its original value, so only the counter column
                        // changes.
                        val oldJsonObject = listData[i]
                        val entrySet = ArrayList(oldJsonObject.keySet())
                        for (key: String in entrySet) {
                            // Renumber the AutoIncrement column
                            if (key == "Header/${autoOptionID}") newJsonObject.addProperty(
                                key,
                                i + 1
                            )
                            else {
                                newJsonObject.add(key, oldJsonObject[key])
                            }
                        }
                        newListData.add(newJsonObject)
                    }
                }
                config.inputValue?.listData = newListData
            }
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
