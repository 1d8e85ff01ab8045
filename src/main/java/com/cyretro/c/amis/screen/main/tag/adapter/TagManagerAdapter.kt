/*
 * Shows tag entities in a list that has two modes. In normal mode each row shows a menu icon, and
 * tapping the row opens an edit dialog. In sort mode each row shows a drag handle that starts an
 * ItemTouchHelper drag, and the moves that SwipeAndDragHelper reports reorder the backing list in
 * place. touchHelper must be assigned before any handle is touched. A change to isSortMode only
 * shows on rows after they are rebound.
 */
package com.cyretro.c.amis.screen.main.tag.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.SwipeAndDragHelper
import com.cyretro.c.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.c.amis.data.entities.tag.TagEntity

class TagManagerAdapter(context: Context, val callback: ITagManagerCallback) :
    BaseListAdapter<TagEntity, TagManagerAdapter.ViewHolder>(context),
    SwipeAndDragHelper.IActionListener {

    interface ITagManagerCallback {

    }

    /**
     * Read both when a row binds and when a row is tapped, so flipping it does not refresh rows
     * already on screen by itself.
     */
    var isSortMode = false
    /**
     * Assigned from outside; the drag-handle touch listener uses it, so it must be set before the
     * first touch on a handle.
     */
    lateinit var touchHelper: ItemTouchHelper

    inner class ViewHolder(itemView: View) : BaseViewHolder<TagEntity>(itemView) {

        override fun bindData(entity: TagEntity, position: Int) {
            try {
                with(itemView) {
                    this.findViewById<TextView>(R.id.tvName).text = entity.name
                    val count = entity.count
                    // The count badge appears only for a positive count; a null or zero count
                    // hides it.
                    if (count != null) {
                        if (count > 0) {
                            this.findViewById<TextView>(R.id.tvCount).text = entity.count.toString()
                            this.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
                        } else {
                            this.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                        }
                    } else {
                        this.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                    }
                    // Sort mode swaps the menu icon for the drag handle, and normal mode swaps
                    // them back.
                    if (isSortMode) {
                        this.findViewById<ImageView>(R.id.ivMenu).visibility = View.GONE
                        this.findViewById<ImageView>(R.id.ivDrag).visibility = View.VISIBLE
                    } else {
                        this.findViewById<ImageView>(R.id.ivMenu).visibility = View.VISIBLE
                        this.findViewById<ImageView>(R.id.ivDrag).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onViewMoved(oldPosition: Int, newPosition: Int) {
        try {
            // Reorders by removing the item and reinserting it at the target index, e.g. moving 0
            // to 2 in [A,B,C] gives [B,C] and then [B,C,A]; notifyItemMoved then animates the
            // change without a full rebind.
            val data = getItem(oldPosition)
            mData.remove(data)
            mData.add(newPosition, data)
            notifyItemMoved(oldPosition, newPosition)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onViewSwiped(position: Int) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // The entity is captured rather than the position, because drags can change its
            // position before the edit callback runs.
            val item = mData[position]
            holder.bindData(item, position)
            // A drag starts as soon as the handle is pressed, with no long-press; returning false
            // leaves the event unconsumed.
            holder.itemView.findViewById<ImageView>(R.id.ivDrag).setOnTouchListener { view, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder)
                }
                return@setOnTouchListener false
            }
            holder.itemView.findViewById<LinearLayout>(R.id.lnRoot).setOnClickListener {
                disableView(it)

                // In sort mode a row tap opens nothing.
                if (!isSortMode) {
                    var dialog = AddEditTagDialog.newInstance(item, true, object : AddEditTagDialog.DialogListener {
                        // The dialog opens in edit mode, so only an edit reports back here.
                        override fun onAddSuccess(tagEntity: TagEntity?) {
                        }

                        // The row shows the saved name and keeps its count.
                        override fun onEditSuccess(tagEntity: TagEntity?) {
                            // The index is looked up again at callback time; if the item has left
                            // the list, indexOf gives -1 and the row is not updated.
                            val index = mData.indexOf(item)
                            if (tagEntity != null && index >= 0) {
                                // A null tagName keeps the current name.
                                item.name = tagEntity.tagName ?: item.name
                                notifyItemChanged(index)
                            }
                        }

                    })
                    // The adapter's context must be an AppCompatActivity for its fragment manager
                    // to be reached.
                    val ft = (context as AppCompatActivity).supportFragmentManager
                    dialog.show(ft)
                }
            }
            holder.itemView.findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
                disableView(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_tag_manager, viewGroup, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }


}
