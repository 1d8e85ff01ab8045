/*
 * Binds one GroupConfig to a header row that shows the group's name above a nested vertical list
 * of its GroupFieldConfig entries. Each call to onBindViewHolder sets the title through
 * Holder.bindData, then initRvData builds a fresh ProfileItemDetailAdapter for that row's inner
 * RecyclerView. The binder's isEdit flag and consumer callback are passed to that inner adapter
 * when it is built. Every failure during binding goes to MISACommon.handleException instead of
 * being thrown.
 */
package com.cyretro.c.amis.screen.main.applist.profile.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.profile.GroupConfig
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.c.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter

class AddProfileGridViewHolder: ItemViewBinder<GroupConfig,AddProfileGridViewHolder.Holder>() {
    /**
     * Replaced on every bind, so it always refers to the inner adapter of the row bound most
     * recently, not to any particular row.
     */
    var adapterFamily: ProfileItemDetailAdapter? = null
    /**
     * Read only when a row is bound, so a change shows only on rows bound after it.
     */
    var isEdit = false
    /**
     * Receives field clicks from every inner list; while null, those clicks do nothing.
     */
    var consumer: ((position:Int,fieldItem:GroupFieldConfig)->Unit)? = null
    class Holder(itemView: View): BaseViewHolder<GroupConfig>(itemView) {
        override fun bindData(entity: GroupConfig, position: Int) {
            try {
                itemView.findViewById<AppCompatTextView>(R.id.tvTitle).text = entity.groupConfigName
            }catch (ex:Exception){
                MISACommon.handleException(ex)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: GroupConfig) {
        try {
            // Holder.bindData uses only the entity; the position argument is passed through
            // unused.
            holder.bindData(item,holder.adapterPosition)
            initRvData(holder.itemView,item)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
    private fun initRvData(itemView:View,entity: GroupConfig){
        try {
            // A new adapter and layout manager on each bind means a recycled row never keeps the
            // previous group's fields.
            adapterFamily = ProfileItemDetailAdapter(itemView.context)
            val layoutManager = LinearLayoutManager(itemView.context)
            itemView.findViewById<RecyclerView>(R.id.rcvData).layoutManager = layoutManager
            adapterFamily?.isEdit = isEdit
            // The lambda reads consumer when it fires, not when it is built, so setting consumer
            // later still reaches rows already bound.
            adapterFamily?.consumer = { i, groupFieldConfig ->
                consumer?.invoke(i,groupFieldConfig)
            }
            // A null field list becomes an empty one, so the inner list shows no rows instead of
            // failing.
            adapterFamily?.setData(entity.GroupFieldConfigs?: arrayListOf())
            itemView.findViewById<RecyclerView>(R.id.rcvData).adapter = adapterFamily

        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return AddProfileGridViewHolder.Holder(
            inflater.inflate(
                R.layout.item_header_add_family,parent,
                false
            )
        )
    }
}
