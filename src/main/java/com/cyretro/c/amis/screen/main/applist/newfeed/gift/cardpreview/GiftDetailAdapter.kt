/*
 * Binds a list of PreviewEntity items into gift-card rows inflated from item_gift_detail. Each row
 * shows a recipient name, message text made by merging the entity's SMS template with its hrItem
 * through MISACommon, and a gift image plus background color picked by the adapter-wide type. Rows
 * come from mData held by BaseListAdapter. Tapping a row's send button disables that view and then
 * calls consumer, which receives no row argument. Any exception while binding goes to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.cardpreview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.PreviewEntity
import kotlinx.android.synthetic.main.item_gift_detail.view.*

class GiftDetailAdapter(
    context: Context,
    val type: Int,
    val consumer: (() -> Unit)
) : BaseListAdapter<PreviewEntity, GiftDetailAdapter.ViewHolder>(context) {
    class ViewHolder(itemView: View) : BaseListViewHolder<PreviewEntity>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(entity: PreviewEntity, position: Int) {

        }

    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        // Counts every entry in mData; an empty list shows no rows.
        return mData.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the returned holder's
        // view itself.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_gift_detail, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        try {
            val item: PreviewEntity = mData[i]
            viewHolder.itemView.apply {
                // Falls back to the first listOriginEmployee's _FullName only when fullName is
                // null; for example fullName null with employees [A, B] shows A's name, while a
                // null hrItem or an empty list leaves the text null.
                tvGiftUserName.text = if (item.hrItem?.fullName == null) {
                    item.hrItem?.listOriginEmployee?.firstOrNull()?._FullName
                } else item.hrItem?.fullName ?: ""
                // The text is the merged message only when both the template content and hrItem
                // exist; if either is null the field is set to null.
                tvGiftContent.text =
                    item.smsTemplate?.tempateMessageContent?.let {
                        item.hrItem?.let { hrItem ->
                            MISACommon.getSmsContentWithMixingFieldNew(
                                context,
                                it, hrItem
                            )
                        }
                    }

                // Values 1 to 6 each pick a matching ic_gift drawable and bg_gift color; any other
                // type sets neither, leaving the view's existing image and background.
                when (type) {
                    1 -> {
                        ivGift.setImageResource(R.drawable.ic_gift_1)
                        frmBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.bg_gift1
                            )
                        )
                    }
                    2 -> {
                        ivGift.setImageResource(R.drawable.ic_gift_2)
                        frmBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.bg_gift2
                            )
                        )
                    }
                    3 -> {
                        ivGift.setImageResource(R.drawable.ic_gift_3)
                        frmBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.bg_gift3
                            )
                        )
                    }
                    4 -> {
                        ivGift.setImageResource(R.drawable.ic_gift_4)
                        frmBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.bg_gift4
                            )
                        )
                    }
                    5 -> {
                        ivGift.setImageResource(R.drawable.ic_gift_5)
                        frmBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.bg_gift5
                            )
                        )
                    }
                    6 -> {
                        ivGift.setImageResource(R.drawable.ic_gift_6)
                        frmBackground.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.bg_gift6
                            )
                        )
                    }
                }
                // A new listener replaces the old one on each bind; since consumer gets no
                // position, every row's tap triggers the same action.
                tvSendBirthdayCard.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.invoke()
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
