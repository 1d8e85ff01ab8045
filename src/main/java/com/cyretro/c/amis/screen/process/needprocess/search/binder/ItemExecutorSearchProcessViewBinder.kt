/*
 * Binds a ProcessEntity as an executor row in a MultiType list, using
 * item_executor_search_process. onBindViewHolder calls the holder's bindData, which sets the
 * avatar from userID and sets the name through MISACommon.spannableTextColor. It then sets a tap
 * handler that calls MISACommon.disableView and passes the item to onClickConsumer. Errors in
 * either step go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.process.ProcessEntity

/**
 * Both properties are vars read at bind or tap time. Changing keySearch affects rows bound
 * afterwards, and a new onClickConsumer affects taps on rows that are already bound.
 */
class ItemExecutorSearchProcessViewBinder(
    var keySearch: String,
    var onClickConsumer: (ProcessEntity) -> Unit
) :
    ItemViewBinder<ProcessEntity, ItemExecutorSearchProcessViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: ProcessEntity) {
        try {
            holder.bindData(item, holder.position)
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                onClickConsumer.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_executor_search_process, parent, false))
    }

    /**
     * The holder is declared inner so that bindData can read the binder's current keySearch.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: ProcessEntity, position: Int) {
            try {
                itemView.apply {
                    findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromId(item.userID)


                    findViewById<TextView>(R.id.tvExecutorTitle).text = item.fullName
                    // A null fullName is passed as empty text, and keySearch is read from the
                    // binder at each bind.
                    findViewById<TextView>(R.id.tvExecutorTitle).text =
                        MISACommon.spannableTextColor(
                            context,
                            keySearch,
                            item.fullName ?: "",
                            R.color.color_status_search_process_waiting_approve
                        )
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
