/*
 * Previews a message for a list of recipients and then sends it, either as SMS through the device
 * messaging app or as birthday cards through the presenter. initView builds one preview row per
 * recipient and wires both send buttons to processMessage. In SMS mode, items works as a queue:
 * the head recipient is sent, and onActivityResult removes it and sends the next, until the list
 * is empty. In card mode, one MessageBirthDay is sent per item, and the screen closes once the
 * presenter callback reports a count equal to items.size.
 */
package com.cyretro.c.amis.screen.main.sendsms

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.PreviewEntity
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import java.util.ArrayList
import java.util.Calendar

class PreviewSmsFragment : BaseFragment<PreviewSmsPresenter>(), IPreviewSmsContact.IPreviewSmsView {
    /**
     * Holds the same list reference passed to newInstance, and SMS mode removes entries from its
     * front, so the caller's list shrinks as messages go out.
     */
    var items: ArrayList<HRNotifyItem>? = null
    var smsTemplate: SmsTemplate? = null
    /**
     * Invoked when the back icon is tapped and when all birthday cards are confirmed.
     */
    private var consumer: (() -> Unit)? = null
    /**
     * Rebuilt on every send, holding one entry per remaining item in the same order, but only
     * index 0 is read.
     */
    private var listMobile: ArrayList<String>? = ArrayList()
    var greetingCardType: Int? = null
    /**
     * Built once in initView from items, so in card mode previewItems[index] lines up with
     * items[index], since that branch never removes items.
     */
    var previewItems = arrayListOf<PreviewEntity>()
    private var isTypeSms = true
    var adapter = MultiTypeAdapter()
    lateinit var user: User
    companion object {
        /**
         * Ties startActivityForResult to the check in onActivityResult.
         */
        const val REQUEST_CODE_SEND_SMS = 1504
        fun newInstance(
            greetingCardType: Int?,
            isTypeSms: Boolean,
            smsTemplate: SmsTemplate?,
            items: ArrayList<HRNotifyItem>?,
            consumer: (() -> Unit)?
        ): PreviewSmsFragment {
            // Fields are set directly on the new instance, not through an arguments bundle.
            return PreviewSmsFragment().apply {
                this.smsTemplate = smsTemplate
                this.items = items
                this.consumer = consumer
                this.isTypeSms = isTypeSms
                this.greetingCardType = greetingCardType
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_preview_sms
    }

    override fun getPresenter(): PreviewSmsPresenter {
        return PreviewSmsPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvTagNameTitle).text = if (isTypeSms) getString(R.string.preview_sms) else getString(R.string.preview_birthday_card)
            user = AppPreferences.cacheUser
            // Every row pairs one recipient with the same template.
            items?.forEach {
                previewItems.add(PreviewEntity(it, smsTemplate))
            }
            requireView().findViewById<RecyclerView>(R.id.rvSmsTemplate).apply {
                layoutManager = LinearLayoutManager(this@PreviewSmsFragment.context)
                setHasFixedSize(true)
            }
            adapter.apply {
                register(PreviewEntity::class.java, PreviewViewViewHolder())
                items = previewItems
            }
            requireView().findViewById<RecyclerView>(R.id.rvSmsTemplate).adapter = adapter
            // The count is only shown for more than one recipient; 3 items give "3", while 1 item
            // passes an empty string into the format.
            var size: String = ""
            if ((items?.size ?: 0) > 1) {
                size = items?.size.toString()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvContentPreview).text = when (isTypeSms) {
                true -> getString(R.string.preview_content_sms, size)
                false -> getString(R.string.preview_content_birthday_card, size)
            }
            // The add and send buttons both run the same send flow.
            requireView().findViewById<AppCompatTextView>(R.id.btnAdd).setOnClickListener {
                processMessage()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).setOnClickListener {
                processMessage()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                consumer?.invoke()
                // SMS mode leaves through the activity's back handling, and card mode pops only
                // this fragment.
                when (isTypeSms) {
                    true -> mActivity.onBackPressed()
                    false -> navigator.popFragment()
                }
            }
            // Consumes clicks on the root layout
            requireView().findViewById<RelativeLayout>(R.id.lnRoot).setOnClickListener {

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processMessage() {
        try {
            listMobile?.clear()
            // The SMS text is filled from the first remaining item only, and a null template
            // yields empty content.
            val contentNotifySend = MISACommon.getSmsContentWithMixingFieldNew(
                context!!,
                when (smsTemplate?.tempateMessageContent) {
                    null -> ""
                    else -> smsTemplate?.tempateMessageContent ?: ""
                },
                items?.firstOrNull() ?: HRNotifyItem()
            )
            // Uses the item's own mobile, or else the first listOriginEmployee's _Mobile, or else
            // an empty string, so each item adds exactly one entry.
            items?.forEach {
                if (it?.mobile.isNullOrEmpty()) {
                    listMobile?.add(it?.listOriginEmployee?.firstOrNull()?._Mobile.orEmpty())
                } else {
                    listMobile?.add(it?.mobile.orEmpty())
                }
            }
            if (isTypeSms) {
                // With no items, listMobile is empty, and get(0) throws, which the catch below
                // handles.
                startIntentSendSms(listMobile?.get(0), contentNotifySend)
            } else {
                // The loading dialog is hidden only in the callback branch that sees a count equal
                // to items.size.
                showDialogLoading()
                items?.forEachIndexed { index, hrNotifyItem ->
                    val messageBirthDay = MessageBirthDay(
                        null,
                        1,
                        1,
                        null,
                        createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time),
                        greetingCardType = greetingCardType,
                        ReceiverID = hrNotifyItem?.employeeID,
                        receiverName = hrNotifyItem?.fullName,
                        ReceiverEmail = hrNotifyItem?.email,
                        senderID = user.userID,
                        senderName = user.fullName,
                        senderEmail = user.email,
                        state = EntityState.ADD,
                        contentCardWishes = MISACommon.getSmsContentWithMixingFieldNew(
                            mActivity,
                            (previewItems[index].smsTemplate?.tempateMessageContent ?: ""),
                            hrNotifyItem ?: HRNotifyItem()
                        )
                    )
                    // With 3 items, the dialog closes, the fragment pops and consumer runs only
                    // when a callback delivers 3; other values do nothing.
                    mPresenter.sendBirthdayCard(msg = messageBirthDay) {
                        it?.let {
                            if (it == items?.size) {
                                hideDialogLoading()
                                navigator.popFragment()
                                consumer?.invoke()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun startIntentSendSms(mobile: String?, message: String) {
        try {
            // A blank number skips the head recipient while others remain and restarts the flow.
            // For example, [A without a phone, B] drops A and sends to B. On the last item, it
            // shows a message instead.
            if (mobile.isNullOrEmpty() || mobile.trim().isEmpty()) {
                if ((items?.size ?: 0) > 1) {
                    items?.removeAt(0)
                    processMessage()
                } else {
                    showMessage(getString(R.string.not_have_phone))
                }
                return
            }
            // A field holding several numbers is split on "/" or ";", and only the first non-empty
            // piece is used, so "0901/0902" texts "0901". A value such as ";;" has no non-empty
            // piece, so first throws and the catch handles it.
            mobile.replace("/", ";").split(";").first { it.isNotEmpty() }.let {
                val uri: Uri = Uri.parse("smsto:$it")
                val intent = Intent(Intent.ACTION_SENDTO, uri)
                // These extras ask the messaging app to prefill the body and to return after
                // sending.
                intent.putExtra("sms_body", message)
                intent.putExtra("exit_on_sent", true)
                // The messaging app's return lands in onActivityResult, which drives the next
                // recipient.
                startActivityForResult(intent, REQUEST_CODE_SEND_SMS)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so returning from the messaging app, sent or not, advances
        // the queue.
        if (requestCode == REQUEST_CODE_SEND_SMS) {
            try {
                // Nothing is queued, so the screen closes instead of advancing.
                if (items.isNullOrEmpty()) {
                    mActivity.onBackPressed()
                    return
                }
                try {
                    listMobile?.clear()
                    // Drops the recipient just handled; if it was the last one, the screen closes.
                    items?.removeAt(0)
                    if (items.isNullOrEmpty()) {
                        mActivity.onBackPressed()
                        return
                    }
                    // Repeats processMessage's SMS branch for the new head of the queue.
                    val contentNotifySend = MISACommon.getSmsContentWithMixingFieldNew(
                        context!!,
                        when (smsTemplate?.tempateMessageContent) {
                            null -> ""
                            else -> smsTemplate?.tempateMessageContent ?: ""
                        },
                        items?.firstOrNull() ?: HRNotifyItem()
                    )
                    // Rebuilds the number list with the same fallback rules, and its first entry
                    // now belongs to the new head.
                    items?.forEach {
                        if (it?.mobile.isNullOrEmpty()) {
                            listMobile?.add(it?.listOriginEmployee?.firstOrNull()?._Mobile.orEmpty())
                        } else {
                            listMobile?.add(it?.mobile.orEmpty())
                        }
                    }
                    // Each step through this path removes one item, so the loop ends when the list
                    // empties or a blank number is found on the last item.
                    startIntentSendSms(listMobile?.get(0), contentNotifySend)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
