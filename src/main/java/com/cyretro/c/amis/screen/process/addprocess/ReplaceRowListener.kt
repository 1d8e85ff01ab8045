/*
 * Replaces the row at a 1-based position with an edited row. It removes index position − 1 and
 * inserts the new row at that same index, so row order is kept. A null position leaves the list
 * untouched, but the adapter is still refreshed.
 */
package com.cyretro.c.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

internal class ReplaceRowListener(
    private val position: Int?,
    private val fragment: AddProcessFragment,
    private val config: InputConfig
) :(JsonObject) -> Unit {
    override fun invoke(row: JsonObject) {
        position?.let {
            (config.inputValue!!.listData as ArrayList<JsonObject>).removeAt(it - 1)
            (config.inputValue!!.listData as ArrayList<JsonObject>).add(it - 1, row)
        }
        fragment.adapter?.notifyDataSetChanged()
    }
}
