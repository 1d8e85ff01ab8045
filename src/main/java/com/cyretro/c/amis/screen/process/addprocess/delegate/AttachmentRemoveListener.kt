/*
 * Removes a tapped attachment from a shared list while editing is enabled, then hands the
 * shortened list to the adapter and to the input config's value, notifies the holder and redraws.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.screen.chat.entity.UploadFileChatEntity
import kotlin.jvm.internal.Ref

internal class AttachmentRemoveListener(
    private val enabled: Ref.BooleanRef,
    private val list: Ref.ObjectRef<ArrayList<UploadFileChatEntity>>,
    private val adapter: MultiTypeAdapter,
    private val config: InputConfig,
    private val holder: ProcessItemListHolder,
) : (UploadFileChatEntity) -> Unit {
    override fun invoke(file: UploadFileChatEntity) {
        if (!enabled.element) return

        // Only the first element equal to file is dropped, so a duplicate entry stays in the list.
        list.element.remove(file)
        adapter.items = list.element
        config.inputValue?.listData = list.element

        holder.removeConsumer?.invoke()
        adapter.notifyDataSetChanged()
    }
}
