/*
 * Shows one birthday-card message from either the receiver's side or the sender's side. initView
 * reads the card and role flag from the arguments and asks the presenter for the message. The
 * presenter calls back getMsgSuccess, which stores the message, recomputes the role from it and
 * calls initData to paint the card theme and fill the matching section. In the receiver section,
 * tapping tvThanks opens GiftSendThanksFragment, whose onDone hands back a message and triggers
 * the same initData render. itemMsgBirthDay and forReceiver are the shared state every render
 * reads.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.BirthdayCardEntity
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import kotlinx.android.synthetic.main.fragment_gift_message_for_receiver.*

class GiftMessageDetailFragment :
    BaseFragment<IGiftMessageDetailContract.IGiftMainPresenter>(),
    IGiftMessageDetailContract.IGiftMainView {
    // Only its id is used here, as the notify id for the detail request; a null card sends an
    // empty id.
    private var birthdayCardEntity: BirthdayCardEntity? = null
    // Picks the request type and which section is shown; getMsgSuccess later overwrites it from
    // the message's actionType.
    private var forReceiver: Boolean = false
    // Set either from the server response or from the thanks screen; every render reads it.
    var itemMsgBirthDay: MessageBirthDay? = null
    private val giftSendThanksFragmentListener = object : GiftSendThanksFragment.GiftSendThanksListener {
        // msg may be null; initData then matches no card type and fills the texts with empty or
        // null values.
        override fun onDone(msg: MessageBirthDay?) {
            itemMsgBirthDay = msg
            initData()
        }
    }
    private val thanksListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            val fragment = GiftSendThanksFragment.newInstance(itemMsgBirthDay, giftSendThanksFragmentListener)
            mActivity.navigator.addFragment(R.id.container, fragment, true, 0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_gift_message_for_receiver
    }
    override fun getPresenter(): IGiftMessageDetailContract.IGiftMainPresenter {
        return GiftMessageDetailPresenter(this, this.compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            arguments?.let {
                // Arguments win over the fields set in newInstance, which a re-created fragment no
                // longer has.
                birthdayCardEntity = MISACommon.convertJsonToObject(it.getString("birthdayCardEntity"), BirthdayCardEntity::class.java)
                // The default is the field's current value, which is false on a re-created
                // fragment without the key.
                forReceiver = it.getBoolean("forReceiver", forReceiver)
            }
            // Receiver asks with type 1 and sender with type 2.
            if (forReceiver) {
                mPresenter.getDetailMessage(birthdayCardEntity?.id ?: "", 1)
            } else {
                mPresenter.getDetailMessage(birthdayCardEntity?.id ?: "", 2)
            }
            // The click listener is attached before the data arrives; tvThanks is only made
            // visible by displayDataForReceiver.
            initListener()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    private fun displayDataForReceiver() {
        try {
            // set nội dung cho người nhận từ API chi tiết
            val lstEmployeeName = java.util.ArrayList<String>()
            lstEmployeeName.add(itemMsgBirthDay?.senderName ?: "")
            tvEmployeeName.text = itemMsgBirthDay?.senderName
            tvMessage.text = MISACommon.getStringData(itemMsgBirthDay?.contentCardWishes ?: "")
            // With no thanks text yet, the thanks button is shown and the thanks line hidden; once
            // a thanks exists the button is hidden so a second thanks cannot be started.
            if (MISACommon.isNullOrEmpty(itemMsgBirthDay?.contentCardThank ?: "")) {
                requireView().findViewById<TextView>(R.id.tvThanks).visibility = View.VISIBLE
                lineThanksReceiver.visibility = View.GONE
                tvMessageThanksReceiver.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvThanks).visibility = View.GONE
                lineThanksReceiver.visibility = View.VISIBLE
                tvMessageThanksReceiver.visibility = View.VISIBLE
                // The thanks text is put into the string resource first and the result is parsed
                // as HTML, so markup in the resource is rendered rather than shown as tags.
                tvMessageThanksReceiver.text =
                        HtmlCompat.fromHtml(
                            String.format(
                                getString(R.string.send_gift_thanks_for_receiver),
                                MISACommon.getStringData(itemMsgBirthDay?.contentCardThank ?: "")
                            ), HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun displayDataForSender() {
        try {
            // Unlike the receiver section, these texts are set as they come, without
            // MISACommon.getStringData.
            tvEmployeeReceiver.text = itemMsgBirthDay?.receiverName ?: ""
            tvSenderName.text = itemMsgBirthDay?.senderName ?: ""
            tvMessageReceiver.text = itemMsgBirthDay?.contentCardWishes ?: ""
            tvMessageThanksSender.text = itemMsgBirthDay?.contentCardThank ?: ""
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    private fun initData() {
        try {
            // Types 1 to 6 each pick their own image and background colour; any other value or
            // null leaves the previous image and background untouched.
            when (itemMsgBirthDay?.greetingCardType) {
                1 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_1)
                    frmBackground.setBackgroundColor(
                        ContextCompat.getColor(mActivity, R.color.bg_gift1)
                    )
                }
                2 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_2)
                    frmBackground.setBackgroundColor(
                        ContextCompat.getColor(mActivity, R.color.bg_gift2)
                    )
                }
                3 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_3)
                    frmBackground.setBackgroundColor(
                        ContextCompat.getColor(mActivity, R.color.bg_gift3)
                    )
                }
                4 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_4)
                    frmBackground.setBackgroundColor(
                        ContextCompat.getColor(mActivity, R.color.bg_gift4)
                    )
                }
                5 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_5)
                    frmBackground.setBackgroundColor(
                        ContextCompat.getColor(mActivity, R.color.bg_gift5)
                    )
                }
                6 -> {
                    ivGift.setImageResource(R.drawable.ic_gift_6)
                    frmBackground.setBackgroundColor(
                        ContextCompat.getColor(mActivity, R.color.bg_gift6)
                    )
                }
            }
            // Exactly one of the two sections is visible after each render, matching the role
            // flag.
            if (forReceiver) {
                lnForReceiver.visibility = View.VISIBLE
                lnForSender.visibility = View.GONE
                displayDataForReceiver()
            } else {
                lnForReceiver.visibility = View.GONE
                lnForSender.visibility = View.VISIBLE
                displayDataForSender()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            requireView().findViewById<TextView>(R.id.tvThanks).setOnClickListener(thanksListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    // Called by the presenter with the first message of the response.
    override fun getMsgSuccess(msg: MessageBirthDay) {
        try {
            itemMsgBirthDay = msg
            // The role follows the message, not the opening argument: an actionType of 2 shows the
            // sender section even if the screen was opened with forReceiver true.
            forReceiver = itemMsgBirthDay?.actionType == 1
            initData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    companion object {
        /**
         * Both values also go into the arguments, so a fragment that the system re-creates reads
         * them back in initView.
         */
        fun newInstance(
            birthdayCardEntity: BirthdayCardEntity?,
            forReceiver: Boolean
        ): GiftMessageDetailFragment {
            val fragment = GiftMessageDetailFragment()
            val args = Bundle()
            args.putString("birthdayCardEntity", MISACommon.convertObjectToJson(birthdayCardEntity))
            args.putBoolean("forReceiver", forReceiver)
            fragment.arguments = args
            // Also set directly so the fields hold these values before initView reads the
            // arguments.
            fragment.birthdayCardEntity = birthdayCardEntity
            fragment.forReceiver = forReceiver
            return fragment
        }
    }
}
