/*
 * A base RecyclerView adapter whose holders are BaseViewHolder of the item type. Binding hands
 * each item and its position to the holder's bindData. Any exception from binding goes to
 * MISACommon.handleException rather than propagating. Only add(index), delete and moveEntity
 * notify the RecyclerView; the other edits leave notification to the caller. getFilter returns
 * null.
 */
package com.cyretro.c.amis.base.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.common.MISACommon

abstract class BaseRecyclerViewAdapter<E>(context: Context) : RecyclerView.Adapter<BaseViewHolder<E>>(), Filterable {

	var context: Context = context
	var mData: ArrayList<E> = ArrayList()
	var mInflater: LayoutInflater = LayoutInflater.from(this.context)
	override fun onBindViewHolder(holder: BaseViewHolder<E>, @SuppressLint("RecyclerView") position: Int) {
		try {
			holder.bindData(getItem(position), position)
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<E>

	/**
	 * This holder is typed to String, not E, and its bindData does nothing.
	 */
	inner class LoadingViewHolder(itemView: View) : BaseViewHolder<String>(itemView){
		override fun bindData(entity: String, position: Int) {

		}
	}

	/**
	 * Returns the first index whose element equals entity, or -1.
	 */
	private fun getLocation(data: List<E>, entity: E): Int {
		for (i in data.indices) {
			if (entity == data[i]) {
				return i
			}
		}
		return -1
	}

	private fun move(data: MutableList<E>, fromIndex: Int, toIndex: Int) {
		data.add(toIndex, data.removeAt(fromIndex))
	}

	fun add(index: Int, entity: E) {
		mData.add(index, entity)
		notifyItemInserted(index)
	}

	fun addAll(data: List<E>) {
		mData.addAll(data)
	}

	fun clear() {
		mData.clear()
	}

	/**
	 * There is no empty or range check, so an invalid index throws before any notification.
	 */
	fun delete(index: Int) {
		mData.removeAt(index)
		notifyItemRemoved(index)
	}

	val data: ArrayList<E>
		get() = mData

	fun getItem(position: Int): E {
		return mData[position]
	}

	override fun getItemCount(): Int {
		return mData.size
	}

	override fun getFilter(): Filter? {
		return null
	}

	fun moveEntity(index: Int, loc: Int) {
		move(mData, index, loc)
		notifyItemMoved(index, loc)
	}

	/**
	 * The caller's list becomes mData itself, so later adapter edits change it too, and nothing is
	 * notified.
	 */
	fun setData(data: ArrayList<E>) {
		mData = data
	}

	fun add(entity: E) {
		mData.add(entity)
	}

	/**
	 * Callback for a chosen item, which receives the entity and its position.
	 */
	interface IViewDetailListener<E> {
		fun onViewDetail(entity: E, position: Int)
	}

	interface IOnChangedData {
		fun onChangedData(count: Int)
	}

}
