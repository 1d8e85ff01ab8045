/*
 * Binds a list of HR notification items to a RecyclerView. Each item's viewType picks either a
 * date header row or a notification row. The adapter reads the cached user and today's "dd/MM"
 * string once, at construction, and passes them to the holders it creates: the user ID goes to
 * NotifyVH for the already-commented check, and the date goes to NotifyHeaderVH for the today
 * label. NotifyVH shows a birthday layout when HRNotifyType is null and an HR event layout
 * otherwise, and forwards taps to the IBirthdayListener. In check state, a row tap toggles the
 * item's isSelected flag and reports how many items in the list are now selected.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENotificationDetailType
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

import java.util.Calendar

/**
 * Adapter for notification detail rows; items and the optional listener are handed to the base
 * adapter and to each NotifyVH it creates.
 */
class NewFeedNotificationDetailAdapter(
    private val ctx: Context,
    its: ArrayList<HRNotifyItem>? = null,
    val callback: IBirthdayListener? = null
) : ExtRecyclerViewAdapter<HRNotifyItem, ExtRecyclerViewHolder>(ctx, its) {

    /**
     * Read once when the adapter is built. Only its userID is used, and it is passed to every
     * NotifyVH so rows can tell whether this user has already commented.
     */
    val user: User = AppPreferences.cacheUser
    /**
     * Today's date as "dd/MM", fixed when the adapter is constructed, so header rows compare
     * against that day. A null conversion result falls back to an empty string.
     */
    val timeToday =
        DateTimeUtil.convertDateToString(Calendar.getInstance().time, "dd/MM") ?: ""

    /**
     * Each item decides its own row type. A null item at that position is treated as an ordinary
     * ITEM row.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType ?: ENotificationDetailType.ITEM.code
    }

    /**
     * Returns 0 here; onCreateViewHolder below inflates its own layout for each view type.
     */
    override fun getLayoutContentId(): Int {
        return 0
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder {
        return ExtRecyclerViewHolder(view)
    }

    override fun onBindContentViewHolder(
        holder: ExtRecyclerViewHolder,
        data: HRNotifyItem?,
        position: Int
    ) {
        // A null item leaves the recycled row with whatever was bound to it before.
        if (data == null) {
            return
        }
        try {
            // HEADER rows go to NotifyHeaderVH, and every other code, ITEM or not, is bound as a
            // NotifyVH. The safe casts skip a holder of the wrong class instead of throwing.
            // Exceptions raised while binding, such as get(0) on an empty listOriginEmployee, go
            // to MISACommon.handleException.
            if (getItemViewType(position) == ENotificationDetailType.HEADER.code) {
                (holder as? NotifyHeaderVH)?.bindData(data, position)
            } else {
                if (getItemViewType(position) == ENotificationDetailType.ITEM.code) {
                    (holder as? NotifyVH)?.bindData(data)
                } else {
                    (holder as? NotifyVH)?.bindData(data)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Dispatches on the same view type as onCreateViewHolder but uses hard casts. A holder whose
     * class does not match its type throws ClassCastException, which the catch below reports, and
     * the row stays unbound.
     */
    override fun onBindViewHolder(holder: ExtRecyclerViewHolder, position: Int) {
        try {
            val item = getItem(position)
            if (getItemViewType(position) == ENotificationDetailType.HEADER.code) {
                onBindContentViewHolder(holder as NotifyHeaderVH, item, position)
            } else {
                if (getItemViewType(position) == ENotificationDetailType.ITEM.code) {
                    onBindContentViewHolder(holder as NotifyVH, item, position)
                } else {
                    onBindContentViewHolder(holder as NotifyVH, item, position)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtRecyclerViewHolder {

        try {
            // Maps view types to holders. HEADER gets the header layout and today's date. ITEM and
            // any unknown code get the notification layout with the user ID, the adapter's items
            // and the listener.
            if (viewType == ENotificationDetailType.ITEM.code) {
                return NotifyVH(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification_detail,
                        parent,
                        false
                    ), user.userID, items, callback
                )
            } else {
                if (viewType == ENotificationDetailType.HEADER.code) {
                    return NotifyHeaderVH(
                        layoutInflater.inflate(
                            R.layout.item_newfeed_notification_detail_header,
                            parent,
                            false
                        ), timeToday
                    )
                } else {
                    return NotifyVH(
                        layoutInflater.inflate(
                            R.layout.item_newfeed_notification_detail,
                            parent,
                            false
                        ), user.userID, items, callback
                    )
                }
            }
        } catch (e: Exception) {
            // After the error is reported, a notification row is still built so the method returns
            // a holder.
            MISACommon.handleException(e)
            return NotifyVH(
                layoutInflater.inflate(
                    R.layout.item_newfeed_notification_detail,
                    parent,
                    false
                ), user.userID, items, callback
            )
        }
    }


    /**
     * Binds one notification row. It keeps the items list it was given so that selection counts
     * cover the whole list, not only this row. Everything else is read from the entity at bind
     * time and captured in the listeners it sets.
     */
    class NotifyVH(
        itemView: View,
        private val userID: String? = null,
        private val items: ArrayList<HRNotifyItem?>?,
        private val callback: IBirthdayListener? = null
    ) : ExtRecyclerViewHolder(itemView) {

        /**
         * Counts entries whose isSelected is true; null entries and a null list count as zero.
         * Example: three items flagged true, false, true give 2.
         */
        private fun getItemSelected(): Int {
            return items?.count {
                it?.isSelected == true
            } ?: 0
        }

        /**
         * Rebinds a possibly recycled view. Every click listener, and most visibilities, are
         * assigned on both sides of each choice here, which overwrites what the previous item left
         * behind.
         */
        fun bindData(entity: HRNotifyItem) {

            // The try covers only registering the consumer. The lambda runs later, when AvatarView
            // reports the load finished, and casts the shown drawable to BitmapDrawable.
            try {
                // Keep the loaded avatar bitmap on the item once the image is shown
                itemView.findViewById<AvatarView>(R.id.ivAvatar).loadImageDoneConsumer = {
                    entity.bitmap = if (itemView.findViewById<AvatarView>(R.id.ivAvatar).ivImageAvatar.visibility == View.VISIBLE) {
                        (itemView.findViewById<AvatarView>(R.id.ivAvatar).ivImageAvatar.drawable as BitmapDrawable).bitmap
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
            }
            // Set only in the HR branch. Later it hides the call, message and contact actions for
            // termination notices, and it stays false for birthday entries.
            var isTerminationEmployee = false
            // A null HRNotifyType marks a birthday entry, which shows the birthday layout and
            // hides the HR layout; any other value does the reverse.
            if (entity.HRNotifyType == null) {
                itemView.findViewById<LinearLayout>(R.id.lnBirthdayContent).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rlHRMContent).visibility = View.GONE
                // Text avatar from the full name in the default colour, followed by an image
                // looked up by employee ID.
                itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    entity.fullName,
                    ContextCompat.getColor(
                        itemView.context, R.color.default_color_avatar
                    )
                ).setAvatarFromId(entity.employeeID)

                itemView.findViewById<TextView>(R.id.tvUserName).text = entity.fullName ?: ""
                itemView.findViewById<TextView>(R.id.tvAge).text = itemView.context.getString(
                    R.string.format_age_2,
                    entity.age?.toString() ?: ""
                )
                // Without a full unit path, the row shows "job - unit", and the separator is
                // removed when either part is empty. Example: a null job with unit "Sales" gives "
                // - Sales", then "Sales"; job "Dev" with no unit gives "Dev - ", then "Dev".
                if (entity.organizationUnitFullPath.isNullOrEmpty()) {
                    var fullTextPosition = String.format(
                        "%s - %s",
                        entity.jobPositionName ?: "",
                        entity.organizationUnitName ?: ""
                    )
                    itemView.findViewById<TextView>(R.id.tvDesc).text = fullTextPosition
                    if (entity.jobPositionName.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvDesc).text =
                            fullTextPosition.replace(" - ", "")
                    } else if (entity.organizationUnitName.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvDesc).text =
                            fullTextPosition.replace(" - ", "")
                    }
                } else {
                    // The full path replaces the unit name. Only an empty job name needs trimming,
                    // because the path is known to be non-empty in this branch.
                    var fullTextPosition2 = String.format(
                        "%s - %s",
                        entity.jobPositionName ?: "",
                        entity.organizationUnitFullPath ?: ""
                    )

                    itemView.findViewById<TextView>(R.id.tvDesc).text = fullTextPosition2
                    if (entity.jobPositionName.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvDesc).text =
                            fullTextPosition2.replace(" - ", "")
                    }
                }

                // The comment-field tap handler is registered in both branches, so a recycled row
                // never keeps another item's handler.
                itemView.findViewById<TextView>(R.id.edtInputComment).setOnClickListener {
                    callback?.showViewComment(entity)
                }
            } else {
                itemView.findViewById<TextView>(R.id.edtInputComment).setOnClickListener {
                    callback?.showViewComment(entity)
                }
                itemView.findViewById<LinearLayout>(R.id.lnBirthdayContent).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.rlHRMContent).visibility = View.VISIBLE
                // The notification text is the first originating employee's HRM content for this
                // type, parsed as legacy-mode HTML. A null list or null content gives empty text.
                // A non-null empty list makes get(0) throw, which ends the bind in the caller's
                // catch.
                val typeNotify = entity.HRNotifyType
                itemView.findViewById<TextView>(R.id.tvHRMContent).text =
                    HtmlCompat.fromHtml(
                        entity.listOriginEmployee?.get(0)?.getHRMContent(
                            itemView.context,
                            typeNotify
                        ) ?: ""
                        , HtmlCompat.FROM_HTML_MODE_LEGACY
                    )

                // Department accomplishment notices show a fixed icon instead of an employee
                // avatar and hide the flAction area.
                if (typeNotify == EHRNotifyType.AccomplishmentDepartment.code) {
                    itemView.findViewById<AvatarView>(R.id.ivAvatar)
                        .setImageResource(R.drawable.ic_thongbao_khenthuong)

                    itemView.findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE

                } else if (typeNotify == EHRNotifyType.EmployeeBoredNews.code) {
                    // This type also uses a fixed icon rather than an employee avatar.
                    itemView.findViewById<AvatarView>(R.id.ivAvatar).setImageResource(
                        R.drawable.ic_rip_56
                    )
                } else if (typeNotify == EHRNotifyType.IncidentDiscipline.code ||
                    typeNotify == EHRNotifyType.Empower.code
                ) {
                    // Discipline and empowerment notices hide the send-card button. They use the
                    // first originating employee's avatar, falling back to the item's own
                    // employeeID.
                    itemView.findViewById<AppCompatImageView>(R.id.ivSendCard).visibility =
                        View.GONE
                    itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                        entity.listOriginEmployee?.get(0)?._FullName,
                        ContextCompat.getColor(
                            itemView.context, R.color.default_color_avatar
                        )
                    ).setAvatarFromId(
                        entity.listOriginEmployee?.get(0)?._EmployeeID ?: entity.employeeID
                    ).setImageCheck(null)
                } else {
                    // Other HR types get the same avatar, and the text is set again with the same
                    // expression used above.
                    itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                        entity.listOriginEmployee?.get(0)?._FullName,
                        ContextCompat.getColor(
                            itemView.context, R.color.default_color_avatar
                        )
                    ).setAvatarFromId(
                        entity.listOriginEmployee?.get(0)?._EmployeeID ?: entity.employeeID
                    ).setImageCheck(null)
                    itemView.findViewById<TextView>(R.id.tvHRMContent).text =
                        HtmlCompat.fromHtml(
                            entity.listOriginEmployee?.get(0)?.getHRMContent(
                                itemView.context,
                                typeNotify
                            ) ?: ""
                        , HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                // Computed after the type branches, so the flag reflects only this item's type.
                isTerminationEmployee = typeNotify == EHRNotifyType.EmployeeTermination.code
            }
            // userCommentInNotify holds ';'-separated IDs that are compared with this user's ID.
            // Example: "u1;u2" with userID "u2" hides the send box and shows the already-commented
            // marker. A null string gives an empty list, and a null userID matches no entry.
            val commentList = entity.userCommentInNotify?.split(";") ?: mutableListOf()
            if (commentList.any {
                    userID.equals(it)
                }) {
                itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnAlreadyComment).visibility = View.VISIBLE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.lnAlreadyComment).visibility = View.GONE
            }
            // An avatar tap opens user info for any type, after MISACommon.disableView is called
            // on the tapped view.
            itemView.findViewById<AvatarView>(R.id.ivAvatar).setOnClickListener {
                MISACommon.disableView(it)
                callback?.viewUserInfo(entity)
            }
            // In check state, the selection icon replaces the action bar. Outside it, the action
            // bar shows unless this is a termination notice.
            if (entity.isCheckState) {
                itemView.findViewById<LinearLayout>(R.id.lnActionContain).visibility = View.GONE
                itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.GONE
                if (!isTerminationEmployee) {
                    itemView.findViewById<LinearLayout>(R.id.lnActionContain).visibility =
                        View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnActionContain).visibility = View.GONE
                }
            }
            // The icon mirrors the current isSelected flag, so a recycled row shows this item's
            // selection.
            if (entity.isSelected) {
                itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                    .setImageResource(R.drawable.ic_checked)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                    .setImageResource(R.drawable.ic_uncheck)
            }
            // Puts the text kept on the entity back into the comment field.
            itemView.findViewById<TextView>(R.id.edtInputComment).text = entity.textContent
            itemView.findViewById<AppCompatImageView>(R.id.ivCall).setOnClickListener {
                MISACommon.disableView(it)
                callback?.call(entity)
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivSendMessage).setOnClickListener {
                MISACommon.disableView(it)
                callback?.sendMessage(entity)
            }
            itemView.findViewById<AppCompatImageView>(R.id.ivAddContact).setOnClickListener {
                MISACommon.disableView(it)
                callback?.addToContact(entity)
            }
            // Expands the lnAction bar and hides the collapse button that was tapped.
            itemView.findViewById<AppCompatImageView>(R.id.ivCollapse).setOnClickListener {
                MISACommon.disableView(it)
                itemView.findViewById<LinearLayout>(R.id.lnAction).visibility = View.VISIBLE
                it.visibility = View.GONE
            }
            // Check state changes what a row tap does. The tap toggles isSelected, updates the
            // icon right away without a rebind, and then reports the total selected across the
            // list. The long press returns false, so the event is not consumed.
            if (entity.isCheckState) {
                itemView.findViewById<LinearLayout>(R.id.lnContainer)
                    .setBackgroundResource(R.drawable.bg_null_gray_selector)
                itemView.setOnClickListener {
                    entity.isSelected = !entity.isSelected
                    if (entity.isSelected) {
                        itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                            .setImageResource(R.drawable.ic_checked)
                    } else {
                        itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                            .setImageResource(R.drawable.ic_uncheck)
                    }
                    callback?.selectedItem(getItemSelected())
                }
                itemView.setOnLongClickListener {
                    false
                }
            } else {
                // In normal state, a row tap opens user info except for the two accomplishment
                // types. A long press calls onLongClickItem and consumes the event by returning
                // true.
                itemView.findViewById<LinearLayout>(R.id.lnContainer).background = null
                itemView.setOnClickListener {
                    if (entity.HRNotifyType != EHRNotifyType.Accomplishment.code && entity.HRNotifyType != EHRNotifyType.AccomplishmentDepartment.code) {
                        callback?.viewUserInfo(entity)
                    }
                }
                itemView.setOnLongClickListener {
                    callback?.onLongClickItem()
                    true
                }
            }

            // The send-card listener is set for every type, including rows where the button was
            // hidden above.
            itemView.findViewById<AppCompatImageView>(R.id.ivSendCard).setOnClickListener {
                MISACommon.disableView(it)
                callback?.sendBirthdayCard(entity)
            }
        }
    }

    /**
     * Header row showing a date. A date equal to the adapter's timeToday gets the today format.
     */
    class NotifyHeaderVH(itemView: View, private val timeToday: String) :
        ExtRecyclerViewHolder(itemView) {
        fun bindData(entity: HRNotifyItem, position: Int) {
            try {
                // entity.time is compared as a plain string, so it has to be in the same "dd/MM"
                // form. Example: "05/03" on that day is wrapped in format_today_time, while any
                // other value is shown as is.
                if (entity.time == timeToday) {
                    itemView.findViewById<TextView>(R.id.tvHeader).text =
                        context.getString(
                            R.string.format_today_time,
                            entity.time ?: ""
                        )
                } else {
                    itemView.findViewById<TextView>(R.id.tvHeader).text =
                        entity.time ?: ""
                }

            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Row actions go out through these callbacks together with the tapped item, and selectedItem
     * receives the count from getItemSelected. Every NotifyVH call site uses ?., so with a null
     * listener the taps do nothing.
     */
    interface IBirthdayListener {
        fun call(entity: HRNotifyItem)
        fun sendMessage(entity: HRNotifyItem)
        fun addToContact(entity: HRNotifyItem)
        fun sendBirthdayCard(hrNotifyItem: HRNotifyItem)
        fun showViewComment(hrNotifyItem: HRNotifyItem)
        fun sendComment(entity: HRNotifyItem, message: String)
        fun viewUserInfo(entity: HRNotifyItem)
        fun selectedItem(countNumberItem: Int)
        fun onLongClickItem()
    }
}
