package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.c.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.c.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.extensions.visible
import java.util.Calendar

class NewFeedNotificationAdapter(
    context: Context, its: ArrayList<NewFeedNotificationEntity>?,
    private val itemSelectConsumer: ((NewFeedNotificationEntity, Boolean) -> Unit)? = null
) : ExtRecyclerViewAdapter<NewFeedNotificationEntity, ExtRecyclerViewHolder>(context, its) {

    class ViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView) {

        @SuppressLint("CheckResult")
        fun bindData(entity: NewFeedNotificationEntity) {
            try {
                // A failure while parsing the raw data only drops the avatar id, the item is still bound
                val rawData: RawDataObject? = try {
                    // With a notificationID, rawData is parsed as one object. Without one, rawData
                    // must be a JSON array of entities, and only the first element's rawData is
                    // used. Any other shape throws and leaves rawData null.
                    if (entity.notificationID != null) {
                        MISACommon.convertJsonToObject(
                            Gson().toJsonTree(entity.rawData).toString(),
                            RawDataObject::class.java
                        )
                    } else {
                        if (entity.rawData != null) {
                            val rawDataList = MISACommon.convertJsonToList<NewFeedNotificationEntity>(
                                Gson().toJsonTree(entity.rawData).asJsonArray.toString(),
                                object : TypeToken<ArrayList<NewFeedNotificationEntity>>() {}.type
                            )
                            if (!rawDataList.isNullOrEmpty()) {
                                MISACommon.convertJsonToObject(
                                    Gson().toJsonTree(rawDataList.firstOrNull()?.rawData).toString(),
                                    RawDataObject::class.java
                                )
                            } else null
                        } else null
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    null
                }
                itemView.findViewById<RelativeLayout>(R.id.rlItem).visible()
                // HR and birthday rows show a fixed icon. The avatar is INVISIBLE rather than
                // GONE, so it keeps its layout space. An HR item takes precedence when both are
                // present.
                if (entity.notifyHRItem != null || !entity.birthDayItems.isNullOrEmpty()) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivIconHR).visibility = View.VISIBLE
                    itemView.findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                    if (entity.notifyHRItem != null) {
                        itemView.findViewById<TextView>(R.id.tvDateCreated).text =
                            DateTimeUtil.getTimeAgoLabelForNews(
                                itemView.context,
                                entity.notifyHRItem?.createDate
                                    ?: DateTimeUtil.convertServerTime(Calendar.getInstance().time)
                            )
                        // HR and birthday content use LEGACY mode, which separates block elements
                        // with two newlines. Ordinary rows use COMPACT mode, which uses one.
                        itemView.findViewById<TextView>(R.id.tvNotificationContent).text =
                            HtmlCompat.fromHtml(
                                entity.notifyHRItem?.notificationContent ?: "",
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        itemView.findViewById<AppCompatImageView>(R.id.ivIconHR)
                            .setImageResource(entity.notifyHRItem?.getIconID() ?: R.drawable.ic_tab_personal)
                    } else if (!entity.birthDayItems.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(R.id.tvDateCreated).text =
                            DateTimeUtil.getTimeAgoLabelForNews(itemView.context, entity.createdDate)
                        itemView.findViewById<TextView>(R.id.tvNotificationContent).text =
                            HtmlCompat.fromHtml(
                                entity.body ?: "",
                                HtmlCompat.FROM_HTML_MODE_LEGACY
                            )
                        itemView.findViewById<AppCompatImageView>(R.id.ivIconHR)
                            .setImageResource(R.drawable.ic_sinhnhat56)
                    }
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivIconHR).visibility = View.INVISIBLE
                    itemView.findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                    // Any action in this list gets the timekeeping icon. The checks run in order:
                    // this list, then welfare, then uniform, then fromAppCode. Only if none match
                    // does the row fall back to the sender avatar.
                    val listAction = arrayListOf(
                        "Employee_Time_Keeping_Remote",
                        "Employee_Time_Keeping_Remote_Approved",
                        "Employee_Time_Keeping_Remote_Reject",

                        "HR_Remind_Approve_Request",
                        "HR_Remind_Without_Working",
                        "Auto_Remind_Approve_Request",

                        "Aprrover_Attendance_Limited_AppoveTime",
                        "Aprrover_Attendance_Expired_AppoveTime",
                        "Aprrover_OverTime_Limited_AppoveTime",
                        "Aprrover_OverTime_Expired_AppoveTime",
                        "Aprrover_UpdateTimeKeeper_Limited_AppoveTime",
                        "Aprrover_UpdateTimeKeeper_Expired_AppoveTime",
                        "Aprrover_LateInEarlyOut_Limited_AppoveTime",
                        "Aprrover_LateInEarlyOut_Expired_AppoveTime",
                        "Aprrover_MissionAllowance_Limited_AppoveTime",
                        "Aprrover_MissionAllowance_Expired_AppoveTime",
                        "Aprrover_ChangeShift_Limited_AppoveTime",
                        "Aprrover_ChangeShift_Expired_AppoveTime",

                        "Employee_Attendance_RequestTime",
                        "Employee_LateInEarlyOut_RequestTime",
                        "Employee_MissionAllowance_RequestTime",
                        "Employee_OverTime_RequestTime",
                        "Employee_ChangeShift_RequestTime",
                        "Employee_UpdateTimeKeeper_RequestTime"
                    )
                    if (listAction.contains(entity.action)) {
                        itemView.findViewById<AvatarView>(R.id.ivAvatar).setImageResource(R.drawable.ic_timekeep_remote).setImageCheck(entity.iconNotify)
                    } else {
                        if (entity.action == "PushEmployeeSendRequest" || entity.action == "PushEmployeeStopGetRequest") {
                            itemView.findViewById<AvatarView>(R.id.ivAvatar)
                                .setImageResource(com.cyretro.c.amis.R.drawable.ic_noti_welfare).setImageCheck(entity.iconNotify)
                        } else if (entity.action == "PushEmployeeSendRequestUniform" || entity.action == "PushEmployeeStopGetRequestUniform") {
                            itemView.findViewById<AvatarView>(R.id.ivAvatar).setImageResource(R.drawable.ic_uniform).setImageCheck(entity.iconNotify)
                        } else if (entity.fromAppCode == "EmployeesProfile") {
                            itemView.findViewById<AvatarView>(R.id.ivAvatar).setImageResource(R.drawable.ic_notification_profile).setImageCheck(entity.iconNotify)
                        } else {
                            itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(entity.senderName ?: "", ContextCompat.getColor(itemView.context, R.color.textBlue))
                                .setAvatarFromId(rawData?.AvatarID ?: entity.senderID)
                                .setImageCheck(entity.iconNotify)
                        }
                    }
                    itemView.findViewById<TextView>(R.id.tvNotificationContent).text =
                        HtmlCompat.fromHtml(entity.body ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    itemView.findViewById<TextView>(R.id.tvDateCreated).text =
                        DateTimeUtil.getTimeAgoLabelForNews(
                            itemView.context,
                            entity.createdDate
                                ?: DateTimeUtil.convertServerTime(Calendar.getInstance().time)
                        )
                }
                // Only isView == true gets the plain selectable background. Both false and null
                // get the unread highlight.
                if (entity.isView == true) {
                    val outValue = TypedValue()
                    itemView.context.theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        outValue, true
                    )
                    itemView.findViewById<RelativeLayout>(R.id.rlNewFeedNotifyContainer)
                        .setBackgroundResource(outValue.resourceId)
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rlNewFeedNotifyContainer)
                        .setBackgroundResource(R.drawable.bg_blue_light_selector)
                }
                itemView.findViewById<RelativeLayout>(R.id.rlItem).visibility =
                    if (itemView.findViewById<TextView>(R.id.tvNotificationContent).text.toString().isEmpty()) View.GONE else View.VISIBLE
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * The title is fixed when the holder is created, so TODAY and BEFORE headers keep their own
     * text when recycled.
     */
    class NewFeedNotificationHeaderVH(itemView: View, private val headerTitle: String) :
        ExtRecyclerViewHolder(itemView) {
        fun bindData() {
            try {
                itemView.findViewById<TextView>(R.id.tvNewFeedNotiHeader).text = headerTitle
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item or a null viewType is treated as a notification row.
        val integer = getItem(position)?.viewType
        return integer ?: ENewFeedNotificationType.NOTIFICATION.code
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder {
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindContentViewHolder(
        holder: ExtRecyclerViewHolder,
        data: NewFeedNotificationEntity?,
        position: Int
    ) {
        try {
            if (data != null) {
                when (getItemViewType(position)) {
                    ENewFeedNotificationType.NOTIFICATION.code -> {
                        (holder as? ViewHolder)?.bindData(data)
                        holder.itemView.setOnClickListener {
                            // Only an explicit false is flipped to read, so isUpdate is true only
                            // on the first tap of an unread row. A null isView stays null and is
                            // reported as not updated.
                            var isUpdate = false
                            if (data.isView == false) {
                                data.isView = true
                                isUpdate = true
                                // position is the one captured at bind time. If rows shift before
                                // the tap, this redraw targets that old index.
                                notifyItemChanged(position)
                            }
                            itemSelectConsumer?.invoke(data, isUpdate)
                        }
                    }
                    else -> (holder as? NewFeedNotificationHeaderVH)?.bindData()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBindViewHolder(holder: ExtRecyclerViewHolder, position: Int) {
        try {
            val entity = getItem(position)
            // The holder is cast by view type. A cast failure is caught and logged, and the row is
            // left unbound.
            if (getItemViewType(position) == ENewFeedNotificationType.NOTIFICATION.code) onBindContentViewHolder(
                holder as ViewHolder, entity, position
            ) else onBindContentViewHolder(
                holder as NewFeedNotificationHeaderVH, entity, position
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtRecyclerViewHolder {
        try {
            return when (viewType) {
                // An unknown viewType inflates the notification layout, so every type yields a
                // holder.
                ENewFeedNotificationType.NOTIFICATION.code -> ViewHolder(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification, parent, false
                    )
                )
                ENewFeedNotificationType.TODAY.code -> NewFeedNotificationHeaderVH(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification_header, parent, false
                    ), context.getString(R.string.today)
                )
                ENewFeedNotificationType.BEFORE.code -> NewFeedNotificationHeaderVH(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification_header, parent, false
                    ), context.getString(R.string.before_notify)
                )
                else -> return ViewHolder(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification, parent, false
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // If the header inflation or string lookup throws, a notification holder is returned
        // instead of failing the bind.
        return ViewHolder(
            layoutInflater.inflate(
                R.layout.item_newfeed_notification, parent, false
            )
        )
    }

    /**
     * Layouts are chosen per view type in onCreateViewHolder, so no single content layout id is
     * given.
     */
    override fun getLayoutContentId(): Int = 0
}
