/*
 * Binds each DataUploadFileEntity to a row that shows its file name and an action icon. The icon
 * is visible only while isEdit is true, and tapping it passes the row's entity to consumer. The
 * isEdit value is applied during binding, so changing it affects only rows that are bound
 * afterwards.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.c.amis.extensions.onClick

class FileItemViewHolder(
    var isEdit:Boolean) : ItemViewBinder<DataUploadFileEntity,FileItemViewHolder.Holder>() {
    /**
     * When null, tapping the action icon does nothing.
     */
    var consumer:((DataUploadFileEntity)-> Unit)? = null


    class Holder(itemView: View):BaseViewHolder<DataUploadFileEntity>(itemView){
        override fun bindData(entity: DataUploadFileEntity, position: Int) {
                try {
                    itemView.findViewById<AppCompatTextView>(R.id.tvContent).text = entity.fileName
                }catch (ex:Exception){
                    MISACommon.handleException(ex)
                }
        }

    }

    override fun onBindViewHolder(holder: Holder, item: DataUploadFileEntity) {
        try {
            holder.bindData(item,holder.adapterPosition)
            // The listener is attached even in view mode. A GONE icon takes no taps, so clicks are
            // reported only while isEdit is true.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivAction).onClick {
                consumer?.invoke(item)
            }
            // Visibility is set on every bind because a recycled row may still carry the state
            // from its previous item.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivAction).visibility = if(isEdit) View.VISIBLE else View.GONE
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the item view to the parent itself.
        return Holder(inflater.inflate(R.layout.item_file,parent,false))
    }
}
