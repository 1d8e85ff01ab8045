/*
 * An ItemTouchHelper callback that forwards each drag step and each finished swipe of a list row
 * to an IActionListener, by adapter position. The two flags given at construction decide whether a
 * long press starts a drag and whether rows can be swiped.
 */
package com.cyretro.c.amis.common

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets rows of a list be dragged up and down (and swiped away when isSwipeEnabled) and reports
 * each move to the list's adapter.
 */
class SwipeAndDragHelper(
    private val actionListener: IActionListener,
    private val isSwipeEnabled: Boolean,
    private val isDragEnabled: Boolean
) : ItemTouchHelper.Callback() {

    interface IActionListener {
        fun onViewMoved(oldPosition: Int, newPosition: Int)
        fun onViewSwiped(position: Int)
    }

    /**
     * Vertical drag and horizontal swipe (both start and end) are always declared here. Whether
     * they can actually happen is gated by isLongPressDragEnabled and isItemViewSwipeEnabled.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // This is called once for each neighbouring row passed, so dragging row 2 down two places
        // reports (2,3) and then (3,4). Returning true lets ItemTouchHelper treat the row as moved
        // to the target's place.
        actionListener.onViewMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The direction is not passed on, so swipes to the start and to the end are reported
        // alike.
        actionListener.onViewSwiped(viewHolder.adapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean = isDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = isSwipeEnabled
}
