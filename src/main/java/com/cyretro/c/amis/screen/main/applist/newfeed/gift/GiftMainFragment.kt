/*
 * Lets the user write a birthday greeting to one employee, pick one of six card designs from a
 * pager, and send it. initView builds the pager, the listeners and the template list, then asks
 * the presenter for user info. That call's success handler requests SMS templates, and their
 * callback puts them, ahead of five built-in ones, into the template adapter. tvSend has two
 * modes, switched by isSendButton: while editing it closes the editor, otherwise it builds a
 * MessageBirthDay for the presenter, which answers through sendMessageSuccess or
 * sendMessageFailed. checkEnableDisableSend is rerun after every text or mode change so the button
 * state stays in step.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.fragment_send_gift.*
import java.util.ArrayList
import java.util.Calendar

class GiftMainFragment : BaseFragment<IGiftMainContract.IGiftMainPresenter>(),
    IGiftMainContract.IGiftMainView {

    private lateinit var adapterTemplate: GiftMessageTemplateAdapter
    var adapter: GiftPagerAdapter? = null
    /**
     * True when tvSend sends the greeting; false while edContent has focus, when tvSend only ends
     * editing. In false mode checkEnableDisableSend keeps the button enabled even with empty text.
     */
    private var isSendButton = true
    /**
     * Recipient of the greeting; when null the receiver fields of the message are null and the
     * template adapter gets an empty HRNotifyItem.
     */
    private var employeeEntity: HRNotifyItem? = null
    override fun getLayoutId(): Int = R.layout.fragment_send_gift

    companion object {
        /**
         * The recipient is stored straight into a field, not into the fragment's arguments bundle.
         */
        fun newInstance(employeeEntity: HRNotifyItem?): GiftMainFragment {
            val fragment = GiftMainFragment()
            fragment.employeeEntity = employeeEntity
            return fragment
        }
    }

    override fun getPresenter(): IGiftMainContract.IGiftMainPresenter =
        GiftMainPresenter(this, compositeDisposable)

    override fun afterInitView() {
        // Returning false leaves the touch unconsumed, so the click listener set in initListener
        // still runs.
        ivClear.setOnTouchListener { _, _ ->
            false
        }
    }

    /**
     * initRcvTemplate runs before the presenter call because the later template callback uses the
     * lateinit adapterTemplate; the early checkEnableDisableSend gives the initial disabled,
     * dimmed send button.
     */
    override fun initView(view: View) {
        try {
            initGiftPager()
            this.initListener()
            this.initRcvTemplate()
            checkEnableDisableSend()
            mPresenter.getUserNewFeedInfo()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The user info itself is not used here; success only chains the template request.
     */
    override fun getUserNewFeedSuccess(userInfoNewFeed: UserInfoNewFeed) {
        try {
            mPresenter.getAllSmsTemplate()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onResume() {
        super.onResume()
        MISACommon.setFullStatusBarColor(mActivity)
    }

    /**
     * One callback shared by all six gift pages; it receives the page's type and opens the detail
     * screen with it as the GIFT_TYPE extra.
     */
    private val giftListener: (Int) -> Unit = { type ->
        try {
            val intent = Intent(mActivity, ActivityGiftDetail::class.java)
            intent.putExtra("GIFT_TYPE", type)
            startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initGiftPager() {
        try {
            pagerGift.pageMargin = resources.getDimensionPixelOffset(R.dimen._32sdp)
            val list = ArrayList<GiftFragment>()
            // Types 1 to 6 are added in order, so a page's pager index is its type minus 1, which
            // the send handler relies on through currentItem + 1.
            list.add(GiftFragment.newInstance(1, giftListener))
            list.add(GiftFragment.newInstance(2, giftListener))
            list.add(GiftFragment.newInstance(3, giftListener))
            list.add(GiftFragment.newInstance(4, giftListener))
            list.add(GiftFragment.newInstance(5, giftListener))
            list.add(GiftFragment.newInstance(6, giftListener))
            adapter = GiftPagerAdapter(fragmentManager!!, list)
            // thực hiện hiệu ứng ở gift
            val mCardShadowTransformer = ShadowTransformer(pagerGift, adapter!!)
            mCardShadowTransformer.enableScaling(true)
            pagerGift.adapter = adapter
            pagerGift.setPageTransformer(false, mCardShadowTransformer)
            // A limit of 6 is more than the five pages beside the current one, so every gift page
            // stays alive while swiping.
            pagerGift.offscreenPageLimit = 6
            val screenWidth = MISACommon.getScreenWidth(context!!)
            val widthGift = MISACommon.convertDpToPx(175F, context!!)
            // Side padding centres a 175dp card; for example a 1080px screen at 3x density gives a
            // 525px card and padding (1080 - 525) / 2 = 277 after integer division.
            val padding = (screenWidth - widthGift) / 2
            val padTopBottom = MISACommon.convertDpToPx(12F, context!!)
            pagerGift.setPadding(padding, padTopBottom, padding, padTopBottom)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    mActivity.finish()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // The text watcher also fires on setText, so the following check runs twice; either
            // way the send button ends disabled in send mode.
            ivClear.setOnClickListener {
                MISACommon.disableView(it)
                edContent.setText("")
                checkEnableDisableSend()
            }
            // bắt sự kiện gửi lời chúc
            tvSend.setOnClickListener {
                MISACommon.disableView(it)
                if (isSendButton) {
                    val entity = AppPreferences.cacheUser
                    // greetingCardType is the pager index plus 1, matching the type each
                    // GiftFragment was created with; createdDate is the device's current time and
                    // the body is the edit text as typed.
                    val messageBirthDay = MessageBirthDay(
                        null,
                        PersonalNotificationTemplateType = 1,
                        actionType = 1,
                        createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time),
                        greetingCardType = pagerGift.currentItem + 1,
                        contentCardWishes = edContent.getText().toString(),
                        ReceiverID = employeeEntity?.employeeID,
                        receiverName = employeeEntity?.fullName,
                        ReceiverEmail = employeeEntity?.email,
                        senderID = entity.userID,
                        senderName = entity.fullName,
                        senderEmail = entity.email,
                        state = EntityState.ADD
                    )
                    mPresenter.sendMessage(messageBirthDay)
                } else {
                    // Done mode: shows the cards again, returns to send mode and drops focus,
                    // which makes the focus listener restore the send label; the keyboard is
                    // hidden 500ms later on the main thread.
                    lnContainGreetingCard.visibility = View.VISIBLE
                    isSendButton = true
                    edContent.clearFocus()
                    checkEnableDisableSend()
                    Handler(Looper.getMainLooper()).postDelayed({
                        MISACommon.hideKeyBoard(mActivity)
                    }, 500)


                }
            }
            // Gaining focus hides the cards and enters done mode; losing focus only restores the
            // label, so isSendButton stays false until tvSend is pressed.
            edContent.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    lnContainGreetingCard.visibility = View.GONE
                    isSendButton = false
                    tvSend.text = getString(R.string.done)
                    checkEnableDisableSend()
                } else {
                    tvSend.text = getString(R.string.send)
                }
            }
            edContent.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Runs the check on every keystroke so the button and clear icon follow the text.
                override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                    checkEnableDisableSend()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initRcvTemplate() {
        val layoutManager = LinearLayoutManager(activity)
        rcvTemplate.layoutManager = layoutManager
        // Tapping a template replaces the whole content of edContent with the chosen text and
        // refreshes the send state.
        adapterTemplate = GiftMessageTemplateAdapter(mActivity, employeeEntity ?: HRNotifyItem()) { tx ->
            edContent.setText(tx)
            checkEnableDisableSend()
        }
        rcvTemplate.setAdapter(adapterTemplate)
    }

    /**
     * Builds five fixed templates; on an exception it returns an empty list, so the result is
     * never null.
     */
    private fun loadMessage(): ArrayList<SmsTemplate>? {
        try {
            val list = ArrayList<SmsTemplate>()
            list.add(SmsTemplate().apply { tempateMessageContent = "Chúc @danhxung sinh nhật vui vẻ, hạnh phúc và nhận được nhiều quà nhé! Happy Birthday!" })
            list.add(SmsTemplate().apply { tempateMessageContent = "Happy Birthday! Chúc @danhxung sinh nhật đầy ắp tiếng cười, gặp nhiều may mắn, hạnh phúc!" })
            list.add(SmsTemplate().apply { tempateMessageContent = "Chúc @danhxung sinh nhật vui vẻ, trẻ lâu, nếu muốn có gấu thì hãy tìm @name nhé!" })
            list.add(SmsTemplate().apply { tempateMessageContent = "Chúc @danhxung nhan sắc quyết liệt thăng hoa, tiền tài ào ào thăng tiến, tình yêu phiên phiến bùng nổ! Happy Birthday!" })
            list.add(SmsTemplate().apply { tempateMessageContent = "Tuổi mới ăn no chóng lớn, tiền bạc đầy nhà, gà vịt đầy chuồng!!!" })
            return list
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return ArrayList()
        }
    }

    /**
     * check nội dung nhập để bật/tắt nút gửi và ẩn/hiện hint
     */
    private fun checkEnableDisableSend() {
        try {
            // The button is disabled only when text is empty and the fragment is in send mode;
            // tvHint always copies ivClear's visibility, so both hide or show together.
            if (MISACommon.isNullOrEmpty(edContent.text.toString()) && isSendButton) {
                ivClear.visibility = View.GONE
                tvHint.visibility = ivClear.visibility
                tvSend.isEnabled = false
                tvSend.alpha = 0.5F
            } else {
                ivClear.visibility = View.VISIBLE
                tvHint.visibility = ivClear.visibility
                tvSend.isEnabled = true
                tvSend.alpha = 1F
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Server templates are inserted at index 0 so they come before the five built-in ones; a null
     * list from the presenter leaves just the built-ins.
     */
    override fun onLoadSmsTemplateSuccess(chuhe: ArrayList<SmsTemplate>?) {
        try {
            val listTemplate = loadMessage()
            listTemplate?.addAll(0, chuhe ?: ArrayList())
            adapterTemplate.setNewData(listTemplate)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Closes the host activity once the presenter reports the greeting was sent.
     */
    override fun sendMessageSuccess() {
        try {
            mActivity.finish()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * On failure the screen stays open with its text intact and only a generic error message is
     * shown.
     */
    override fun sendMessageFailed() {
        try {
            showMessage(getString(R.string.ApplicationError))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
