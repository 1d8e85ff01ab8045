/*
 * A base RecyclerView adapter that keeps its items in mData and lets callers edit them. Subclasses
 * supply holder creation and binding. add(index), delete, deleteEntity and moveEntity notify the
 * RecyclerView of their single change. addAll, clear and add(entity) do not, so the caller must
 * notify after using them. setData brings mData in line with a new list through per-item removes,
 * inserts and moves. setNewData replaces everything and redraws the whole list.
 */
package com.cyretro.c.amis.base.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<V, K : RecyclerView.ViewHolder>(context: Context) : RecyclerView.Adapter<K>(), Filterable {
	var context: Context = context
	var mData: MutableList<V> = ArrayList()
	var mInflater: LayoutInflater = LayoutInflater.from(this.context)

	private fun move(data: MutableList<V>, fromIndex: Int, toIndex: Int) {
		// The target index applies to the list after removal, so move(0, 2) on [a, b, c] gives [b,
		// c, a].
		data.add(toIndex, data.removeAt(fromIndex))
	}

	fun add(index: Int, entity: V) {
		mData.add(index, entity)
		notifyItemInserted(index)
	}

	fun addAll(data: List<V>) {
		mData.addAll(data)
	}

	fun clear() {
		mData.clear()
	}

	fun delete(position: Int) {
		// The size check only guards an empty list; a position outside the range still throws.
		val size = mData.size
		if (size != 0) {
			mData.removeAt(position)
			notifyItemRemoved(position)
		}
	}

	fun deleteEntity(entity: V) {
		val size = mData.size
		if (size != 0) {
			// The index is read before removal so the notification reports the slot that
			// remove(entity) empties, since both find the first equal element.
			val index = mData.indexOf(entity)
			if (index >= 0) {
				mData.remove(entity)
				notifyItemRemoved(index)
			}
		}
	}

	abstract override fun onBindViewHolder(holder: K, position: Int)
	abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K

	val data: MutableList<V>?
		get() = mData

	fun getItem(position: Int): V {
		return mData[position]
	}

	override fun getItemCount(): Int {
		return mData.size
	}

	fun getItemCountAdapter(): Int {
		return mData.size
	}

	/**
	 * This is a linear search by ==, returning the first match or -1.
	 */
	fun getPosition(data: List<V>, entity: V): Int {
		for (i in data.indices) {
			if (entity == data[i]) return i
		}
		return -1
	}

	fun moveEntity(index: Int, loc: Int) {
		move(mData, index, loc)
		notifyItemMoved(index, loc)
	}

	// Removes items missing from data, then inserts or moves items so the list matches data's order
	fun setData(data: List<V>?) {
		// The loop walks backward so deletions don't shift indices still to be checked; a null
		// data throws here.
		for (i in mData.size - 1 downTo 0) {
			if (getPosition(data!!, mData[i]) < 0) {
				delete(i)
			}
		}
		// For example, mData [a, b, c] and data [c, a, d] first becomes [a, c], then c moves to 0,
		// a stays at 1, and d is inserted at 2.
		var i = 0
		val n = data!!.size
		while (i < n) {
			val e = data[i]
			val index = getPosition(mData, e)
			if (index < 0) {
				add(i, e)
			} else if (index != i) {
				moveEntity(index, i)
			}
			i++
		}
	}

	fun setNewData(items: List<V>?) {
		mData.clear()
		// A null list is treated as empty.
		val list: List<V> = items?: ArrayList()
		mData.addAll(list)
		notifyDataSetChanged()
	}

	fun addAll(data: List<V>, index: Int) {
		mData.addAll(index, data)
	}

	fun add(entity: V) {
		mData.add(entity)
	}
}
