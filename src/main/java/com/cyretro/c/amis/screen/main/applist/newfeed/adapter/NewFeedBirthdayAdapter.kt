/*
 * Binds birthday notification items into a row layout that has an avatar, a birthday icon and a
 * name. The adapter passes each non-null item, its position and the preview flag to
 * BirthdayVH.bindData. bindData picks one of three looks. In preview mode every row is a person.
 * Otherwise position 0 becomes an "all" tile and every later position is a person. Taps go back to
 * the ItemListener given at construction, either to message one person or to open the full
 * birthday list.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter.ItemListener
import kotlinx.android.synthetic.main.item_birthday_preview.view.*

/**
 * Quản lý chức năng hiển thị dữ liệu các item birthday (chức năng sinh nhật)
 */

class NewFeedBirthdayAdapter(ctx: Context, its: ArrayList<HRNotifyItem>?, var isPreviewSms: Boolean? = false, private var consumer: ItemListener? = null) : ExtRecyclerViewAdapter<HRNotifyItem, NewFeedBirthdayAdapter.BirthdayVH>(ctx, its) {
    // A null item skips binding, so the recycled row keeps whatever it showed last. A null
    // isPreviewSms counts as false.
    override fun onBindContentViewHolder(holder: BirthdayVH, data: HRNotifyItem?, position: Int) {
        data?.let {
            holder.bindData(it, position, (isPreviewSms
                    ?: false), consumer)
        }
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): BirthdayVH {
        return BirthdayVH(view)
    }

    override fun getLayoutContentId(): Int {
        return R.layout.item_birthday_preview
    }

    // Holds no state of its own; bindData sets the row's look on every call.
    class BirthdayVH(itemView: View) : ExtRecyclerViewHolder(itemView) {
        fun bindData(birthDayItem: HRNotifyItem, position: Int, isPreviewSms: Boolean, consumer: ItemListener?) {
            try {
                itemView.apply {
                    // Each branch sets the visibility of both ivAvatar and ivBirthday, because a
                    // recycled row may still show the other branch's look.
                    if (isPreviewSms) {
                        ivAvatar.visibility = View.VISIBLE
                        ivBirthday.visibility = View.INVISIBLE
                        // The name comes from fullName, or else from the first origin employee's
                        // _FullName, and getFirstName shortens it.
                        tvUserName.text = MISACommon.getFirstName(birthDayItem.fullName
                                ?: birthDayItem.listOriginEmployee?.get(0)?._FullName)
                        this.setOnClickListener {
                            // The tapped row goes through MISACommon.disableView before the
                            // listener is called.
                            MISACommon.disableView(it)
                            consumer?.sendBirthdayMessage(birthDayItem)
                        }
                        // Uses the same fallback as the name. The text avatar comes from fullName
                        // or the first origin employee's name, and the image is looked up by
                        // employeeID or that employee's _EmployeeID.
                        ivAvatar.setTextAvatar(birthDayItem.fullName
                                ?: birthDayItem.listOriginEmployee?.get(0)?._FullName,
                                ContextCompat.getColor(context, R.color.default_color_avatar))
                                .setAvatarFromId(birthDayItem.employeeID
                                        ?: birthDayItem.listOriginEmployee?.get(0)?._EmployeeID)
                        ivAvatar.ivImageAvatar.setBorderColor(ContextCompat.getColor(context, R.color.white))
                        ivAvatar.ivImageAvatar.setBorderWidth(7)
                        ivAvatar.findViewById<View>(R.id.vBorderBlue).visibility = View.VISIBLE
                    } else {
                        // Outside preview mode, position 0 is kept for the "all" tile, so the item
                        // at index 0 is never drawn as a person. For example, three items show
                        // "all" and then items 1 and 2.
                        if (position > 0) {
                            ivAvatar.visibility = View.VISIBLE
                            ivBirthday.visibility = View.INVISIBLE
                            // Unlike preview mode, there is no fallback to listOriginEmployee
                            // here, so a null fullName goes straight to getFirstName.
                            tvUserName.text = MISACommon.getFirstName(birthDayItem.fullName)
                            this.setOnClickListener {
                                MISACommon.disableView(it)
                                consumer?.sendBirthdayMessage(birthDayItem)
                            }
                            ivAvatar.setTextAvatar(birthDayItem.fullName,
                                    ContextCompat.getColor(context, R.color.default_color_avatar))
                                    .setAvatarFromId(birthDayItem.employeeID)
                            ivAvatar.ivImageAvatar.setBorderColor(ContextCompat.getColor(context, R.color.white))
                            ivAvatar.ivImageAvatar.setBorderWidth(7)
                            ivAvatar.findViewById<View>(R.id.vBorderBlue).visibility = View.VISIBLE
                        } else {
                            ivAvatar.visibility = View.INVISIBLE
                            ivBirthday.visibility = View.VISIBLE
                            ivBirthday.setImageResource(R.drawable.ic_selectall402)
                            tvUserName.text = context.getString(R.string.all)
                            this.setOnClickListener {
                                MISACommon.disableView(it)
                                // The tile passes true, while the view-more link in
                                // NewsFeedAdapter uses the default of false.
                                consumer?.viewAllBirthdayList(true)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while binding ends the bind here and goes to
                // MISACommon.handleException.
                MISACommon.handleException(e)
            }
        }
    }
}
