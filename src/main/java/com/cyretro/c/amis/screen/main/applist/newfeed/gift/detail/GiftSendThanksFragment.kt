/*
 * Shows a screen where the user writes a thank-you reply to a received greeting message and sends
 * it. newInstance stores the message and a completion listener. initView wires the views and
 * listeners, then asks the presenter for the sender's birthday and gender. When that arrives,
 * initData builds the template list; picking a template fills the message box, and every text
 * change re-checks whether Send is enabled. Send builds a new MessageBirthDay from the stored
 * message plus the typed text and passes it to the presenter, which reports back through
 * sendThanksSuccess or sendThanksFailed.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.GiftMessageTemplateAdapter

class GiftSendThanksFragment : BaseFragment<IGifSendThanksContract.IGifSendThanksPresenter>(),
    IGifSendThanksContract.IGifSendThanksView {
    /**
     * The incoming message. Its contentCardThank is overwritten with the typed reply before
     * sending, so the listener later receives this same object with the reply in it.
     */
    private var data: MessageBirthDay? = null
    private var listener: GiftSendThanksListener? = null
    /**
     * Filled only by the getSenderInfo callback, just before initData reads it; until then male
     * stays true.
     */
    var senderBirthDay: String? = null
    var male: Boolean = true

    companion object {
        /**
         * Both arguments may be null; a null data gives the avatar an empty name and sends a
         * message whose sender fields are null.
         */
        fun newInstance(data: MessageBirthDay?, listener: GiftSendThanksListener?): GiftSendThanksFragment {
            val fragment = GiftSendThanksFragment()
            fragment.data = data
            fragment.listener = listener
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_gift_send_thanks
    }

    override fun getPresenter(): IGifSendThanksContract.IGifSendThanksPresenter {
        // The `!!` throws if the base fragment has no disposable yet; the presenter's requests are
        // registered with this one.
        return GiftSendThanksPresenter(this, compositeDisposable!!)
    }

    private fun callServiceSendThanks() {
        try {
            // Copying the text into data first lets both the request below and the object later
            // passed to onDone carry the reply.
            data?.contentCardThank = requireView().findViewById<EditText>(R.id.edMessage).text.toString()
            // A fresh message is built rather than sending data itself. It takes expiry, card
            // type, sender id, name and email, wishes, thank text and template id from data, with
            // 1 and 2 as fixed second and third arguments and null everywhere else.
            val mS = MessageBirthDay(
                null,
                1,
                2,
                null,
                data?.expireDate,
                data?.greetingCardType,
                null,
                data?.senderID,
                data?.senderName,
                data?.senderEmail,
                null, null, null, null,
                data?.contentCardWishes,
                data?.contentCardThank,
                data?.personalNotificationTemplateID,
                null, null, null, null, null, null, null, null, null, null
            )
            mPresenter.sendThanks(mS)
        } catch (ex: Exception) {
        }
    }

    private fun checkEnableDisableSend() {
        try {
            val text = requireView().findViewById<EditText>(R.id.edMessage).text.toString()
            // For example, an empty box leaves Send disabled at half opacity, and any non-empty
            // text enables it at full opacity.
            if (MISACommon.isNullOrEmpty(text)) {
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 0.5f
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSend).alpha = 1f
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initData() {
        try {
            // Only the last two positions are set: the sender's birthday and a gender index of 0
            // when male is true, else 1. The item is handed to the adapter along with the
            // templates.
            val item = HRNotifyItem(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                senderBirthDay,
                if (male) 0 else 1
            )
            val adapter = GiftMessageTemplateAdapter(
                mActivity,
                item
            ) { messageContent ->
                requireView().findViewById<EditText>(R.id.edMessage)
                    .setText(MISACommon.getStringData(messageContent))
                requireView().findViewById<EditText>(R.id.edMessage)
                    .setSelection(requireView().findViewById<EditText>(R.id.edMessage).length())
            }
            // Three fixed templates, each with only its last constructor argument set to the
            // message text.
            val arrData: ArrayList<SmsTemplate> = arrayListOf()
            arrData.add(
                SmsTemplate(
                    null, null, null, null, null,
                    "C\u1ea3m \u01a1n @danhxung nh\u00e9!"
                )
            )
            arrData.add(
                SmsTemplate(
                    null, null, null, null, null,
                    "Thank you my dear!"
                )
            )
            arrData.add(
                SmsTemplate(
                    null, null, null, null, null,
                    "Thank you so much!"
                )
            )
            adapter.setNewData(arrData)
            requireView().findViewById<RecyclerView>(R.id.rcvTemplate).adapter = adapter
            // Sets the initial Send state. If the sender lookup fails, initData never runs, so the
            // list stays empty and Send keeps its layout state until the user types.
            checkEnableDisableSend()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * event click
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.navigator.popFragment()
            }
            // The keyboard is hidden before the request starts.
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    MISACommon.hideKeyBoard(mActivity)
                    callServiceSendThanks()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            // Runs on every edit, including text set from a template.
            requireView().findViewById<EditText>(R.id.edMessage).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    try {
                        checkEnableDisableSend()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // This colour is reset to transparent in onStop.
            mActivity.window.statusBarColor = ContextCompat.getColor(
                mActivity,
                R.color.blue_primary
            )
            requireView().findViewById<RecyclerView>(R.id.rcvTemplate).layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<TextInputLayout>(R.id.tvBound).setDefaultHintTextColor(
                ContextCompat.getColorStateList(
                    mActivity,
                    R.color.text_gray_color_selector
                )
            )
            initListener()
            // The keyboard request runs 150 ms after initView on a Handler bound to the current
            // thread's looper. If the view is gone by then, requireView throws and the catch
            // handles it.
            Handler().postDelayed({
                try {
                    val edChat = requireView().findViewById<EditText>(R.id.edMessage)
                    MISACommon.showKeyboardWithEditText(edChat)
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }, 150)
            // The text avatar uses the sender name, or an empty string when it is missing; the
            // image is then looked up by the sender id.
            requireView().findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    data?.senderName ?: "",
                    ContextCompat.getColor(
                        mActivity,
                        R.color.default_color_avatar
                    )
                )
                .setAvatarFromId(data?.senderID)
            // The template list is built only after the sender info arrives, because initData
            // reads senderBirthDay and male.
            mPresenter.getSenderInfo(data?.senderID) { birthDay, gender ->
                senderBirthDay = birthDay
                male = gender
                initData()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onStop() {
        try {
            // Undoes the status bar colour set in initView.
            mActivity.window.statusBarColor =
                Color.TRANSPARENT
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        super.onStop()
    }

    override fun afterInitView() {
        super.afterInitView()
        // Returning false leaves touches unconsumed, so taps still reach the click listener set in
        // initListener.
        requireView().findViewById<TextView>(R.id.tvSend).setOnTouchListener { _, _ -> false }
    }

    interface GiftSendThanksListener {
        fun onDone(msg: MessageBirthDay?)
    }

    override fun sendThanksFailed() {

    }

    /**
     * The listener gets data, with the reply text already set, rather than the server's response;
     * the screen is then popped.
     */
    override fun sendThanksSuccess() {
        try {
            listener?.onDone(data)
            mActivity.navigator.popFragment()
        } catch (ex: Exception) {
        }
    }

}
