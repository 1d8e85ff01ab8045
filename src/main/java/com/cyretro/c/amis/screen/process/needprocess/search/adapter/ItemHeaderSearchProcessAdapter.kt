/*
 * Shows a list of ObjectPopup headers as selectable chips whose background and text colour follow
 * each item's isSelected flag. Tapping a row makes it the only selected item, passes it to
 * consumer and redraws every row. The list is held by reference and its flags are changed in
 * place, so the caller who supplied it sees the updated selection.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_header_search_process.view.*

class ItemHeaderSearchProcessAdapter(
    val list: ArrayList<ObjectPopup> = arrayListOf(),
    var consumer: ((ObjectPopup) -> Unit)? = null
) :
    RecyclerView.Adapter<ItemHeaderSearchProcessAdapter.Holder>() {

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    private val fragmentList: MutableList<Fragment> = ArrayList()

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
    }

    fun addListFragment(fragment: List<Fragment>) {
        fragmentList.addAll(fragment)
    }

    fun clearFragment() {
        fragmentList.clear()
    }

    // Any exception while binding goes to MISACommon.handleException instead of leaving
    // onBindViewHolder.
    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val objectPopup = list[position]
            holder.itemView.apply {
                tvTitle.text = objectPopup.display
                if (objectPopup.isSelected) {
                    cardCount.setBackgroundResource(R.drawable.bg_radius_header_search_process)
                    tvTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    cardCount.setBackgroundResource(R.drawable.bg_radius_non_header_search_process)
                    tvTitle.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.header_text_search_process_non_select
                        )
                    )
                }

                // With three items and item 0 selected, tapping item 2 clears every flag and then
                // sets item 2. Tapping an item that is already selected changes no flags but still
                // calls consumer.
                this.setOnClickListener {
                    if (!objectPopup.isSelected) {
                        // The lambda parameter shadows the outer objectPopup, so the loop clears
                        // every element, and the assignment after the loop refers to the tapped
                        // item again.
                        list.forEach { objectPopup ->
                            objectPopup.isSelected = false
                        }
                        objectPopup.isSelected = true
                    }
                    consumer?.invoke(objectPopup)
                    // Rebinds all rows so the previously selected row loses its highlight as well;
                    // refreshing only the tapped position would leave two rows highlighted.
                    notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_header_search_process, parent, false)
        )
    }
}
