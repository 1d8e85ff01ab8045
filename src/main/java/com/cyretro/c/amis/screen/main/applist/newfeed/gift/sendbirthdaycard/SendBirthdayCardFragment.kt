/*
 * Builds the screen for sending a birthday card: the user picks a gift design from a six-page
 * pager, writes a message that may contain @-placeholders, and sends one card per recipient
 * through the presenter. initView registers on the EventBus, builds the pager, wires the
 * listeners, then either looks up the single recipient or lists several, and loads the first SMS
 * template into the editor. While the user types, textChangeListener finds the @-word under the
 * cursor and shows the matching field chips. Clicking a chip swaps the partial word for that
 * field's value and re-colours the placeholders through HTML. Preview and gift taps open
 * ActivityGiftDetail, and a GiftDetailEvent on the bus closes the host activity.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.sendbirthdaycard

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.GiftDetailEvent
import com.cyretro.c.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewFeedBirthdayAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.ActivityGiftDetail
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.GiftFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.GiftMainActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.GiftPagerAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.ShadowTransformer
import com.cyretro.c.amis.screen.main.sendsms.MessageTemplateFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_send_birthday_card.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import java.util.regex.Pattern

/**
 * Recipients reach this fragment through the items field, which newInstance sets directly, so they
 * are held only by this instance and not by its argument Bundle.
 */
class SendBirthdayCardFragment : BaseFragment<ISendBirthdayCardPresenter>(), IBaseView {

    companion object {
        /**
         * The Bundle passed as arguments stays empty. A null list is accepted: initView then takes
         * the several-recipients branch, and sendCard sends nothing because it iterates over no
         * members.
         */
        fun newInstance(items: ArrayList<HRNotifyItem>?): SendBirthdayCardFragment {
            var args = Bundle()
            var fragment = SendBirthdayCardFragment()
            fragment.arguments = args
            fragment.items = items
            return fragment
        }
    }

    /**
     * The recipients. A size of exactly one selects the single-user branch in initView; the list
     * is also serialised into the preview intents and iterated once per card in sendCard.
     */
    var items: ArrayList<HRNotifyItem>? = null
    /**
     * Filled from the presenter's response on success; otherwise built from the first recipient's
     * own fields.
     */
    var user: UserInfoNewFeed? = null
    /**
     * Signed-in user read from AppPreferences in initView; it supplies the sender ID, name and
     * email of every MessageBirthDay.
     */
    var cacheUser: User? = null
    /**
     * Templates returned by the presenter. The template picker puts them ahead of the five
     * built-in messages from loadMessage.
     */
    var listSmsTemplate: ArrayList<SmsTemplate>? = ArrayList()
    /**
     * Template whose content is in the editor: the first loaded template at start, later whichever
     * one the picker returns.
     */
    var smsTemplate: SmsTemplate? = null

    /**
     * Each presenter gets its own new CompositeDisposable.
     */
    override fun getPresenter(): ISendBirthdayCardPresenter = SendBirthdayCardPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int = R.layout.fragment_send_birthday_card

    override fun initView(view: View) {
        try {
            // Needed so onSendBirthdayCardSuccessEvent receives events; onDestroyView undoes it.
            EventBus.getDefault().register(this)
            cacheUser = AppPreferences.cacheUser
            (mActivity as? AloneFragmentActivity)?.setHeightStatusBar(false)
            MISACommon.setFullStatusBarLight(mActivity)
            // The pager is built before the listeners because the preview button and sendCard read
            // pagerGift.currentItem.
            initGiftPager()

            // Khởi tạo các listener
            initListener()

            // Single recipient: the lookup ID is employeeID, falling back to the first
            // listOriginEmployee's _EmployeeID, then to an empty string.
            if (items?.size == 1) {
                mPresenter.getUserNewFeedInfo(
                    items?.firstOrNull()?.employeeID ?: items?.firstOrNull()?.listOriginEmployee?.firstOrNull()?._EmployeeID
                    ?: ""
                ) { success, responseUser ->
                    try {
                        // success is compared with true, so a null result is handled like a
                        // failure and goes to the fallback below.
                        if (success == true) {
                            user = responseUser
                        }
                        else {
                            // Lấy thông tin qua list user
                            if (user == null) {
                                // Fallback profile built from the first recipient. Each field
                                // prefers the item's own value and falls back to the first origin
                                // employee's value.
                                user = UserInfoNewFeed()
                                user?.apply {
                                    items?.firstOrNull()
                                        .also {
                                            userID = it?.employeeID
                                                ?: it?.listOriginEmployee?.firstOrNull()?._EmployeeID
                                            fullName = it?.fullName
                                                ?: it?.listOriginEmployee?.firstOrNull()?._FullName
                                            fullName = it?.fullName
                                                ?: it?.listOriginEmployee?.firstOrNull()?._FullName
                                            organizationUnitName = it?.organizationUnitName
                                                ?: it?.listOriginEmployee?.firstOrNull()?._OrganizationUnitName
                                            jobPositionName = it?.jobPositionName
                                                ?: it?.listOriginEmployee?.firstOrNull()?._JobPositionName
                                        }
                                }
                            }
                        }
                    }
                    catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
                // With one recipient, both the user header and the member list are hidden.
                rlUser.visibility = View.GONE
                rvMember.visibility = View.GONE
            }
            else {
                rlUser.visibility = View.GONE
                rvMember.visibility = View.VISIBLE
                // Several recipients are shown in a horizontal member list.
                initRvMember()
            }
            // When the templates arrive, the first one's content goes through
            // convertSmsContentWithOldMixingField and is then coloured. A null or empty list
            // leaves the editor with empty text.
            mPresenter.getAllSmsTemplate { list ->
                listSmsTemplate = list
                smsTemplate = list?.firstOrNull()
                edContentMessage.setText(
                    MISACommon.convertSmsContentWithOldMixingField(context!!,
                        smsTemplate?.tempateMessageContent
                            ?: ""))
                processFillColorToMixingField()
            }
            // When the keyboard opens, the scroll view jumps to the bottom. The call is posted so
            // that it runs after the layout has changed for the keyboard.
            KeyboardVisibilityEvent.setEventListener(mActivity) {
                if (it) {
                    scr.post { scr.fullScroll(ScrollView.FOCUS_DOWN) }
                }
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Pairs with the register call in initView, so a destroyed view gets no more events.
            EventBus.getDefault().unregister(this)
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Lắng nghe khi thành công thì đóng màn hình
    @Subscribe
    fun onSendBirthdayCardSuccessEvent(event: GiftDetailEvent) {
        try {
            // Closes the whole host activity, not just this fragment.
            mActivity.finish()
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Watches the message editor. On each change it updates the send button and the placeholder
     * chip row.
     */
    private val textChangeListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // The watcher removes itself first because checkEnableSave does not edit the text but
        // processFillColorToMixingField calls setText, which would call this method again. It is
        // added back at the end.
        override fun afterTextChanged(e: Editable) {
            try {
                // Remove listener
                edContentMessage.removeTextChangedListener(this)
                // Validate to enable button
                checkEnableSave()

                // Example: with "Hi @na" and the cursor at the end, word is "@na". A chip shows
                // when its placeholder string contains "@na" but is not equal to it, so a
                // placeholder typed out in full shows no chip.
                val word = getCurrentWordStartWithKey() ?: ""
                // Nếu word bắt đầu bằng @ thì hiển thị các option tương ứng
                if (!MISACommon.isNullOrEmpty(word)) {
                    // nếu có chứa first name
                    var firstNameField =
                        getString(R.string.send_sms_mixing_first_name).contains(word) && getString(R.string.send_sms_mixing_first_name) != word
                    // nếu có chứa name
                    var nameField =
                        getString(R.string.send_sms_mixing_name).contains(word) && getString(R.string.send_sms_mixing_name) != word
                    // nếu có chứa full name
                    var fullNameField =
                        getString(R.string.send_sms_mixing_full_name).contains(word) && getString(R.string.send_sms_mixing_full_name) != word

                    tvMixingFirstName.visibility = if (firstNameField) View.VISIBLE else View.GONE
                    tvMixingName.visibility = if (nameField) View.VISIBLE else View.GONE
                    tvMixingFullName.visibility = if (fullNameField) View.VISIBLE else View.GONE
                    // The prefix and position chips are never offered while typing, although they
                    // keep their click handlers.
                    tvMixingPrefix.visibility = View.GONE
                    tvMixingPosition.visibility = View.GONE

                    if (firstNameField || nameField || fullNameField) {
                        tvToolTip.visibility = View.GONE
                        lnListMixingField.visibility = View.VISIBLE
                        // Scrolls to the bottom so that the newly shown chip row is visible.
                        scr.post { scr.fullScroll(ScrollView.FOCUS_DOWN) }
                    }
                    else {
                        lnListMixingField.visibility = View.GONE
                    }

                    // Re-colours the placeholders on every edit that has an @-word under the
                    // cursor.
                    processFillColorToMixingField()
                }
                else {
                    // No @-word under the cursor hides the chip row.
                    lnListMixingField.visibility = View.GONE
                }

                // Add listener
                edContentMessage.addTextChangedListener(this)
            }
            catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    private val mixingListener = View.OnClickListener { view ->
        try {
            // Thay từ khóa @ đang gõ trong edittext bằng giá trị tương ứng
            edContentMessage.removeTextChangedListener(textChangeListener)
            // Text from the start up to the cursor; its last @ marks where the word being typed
            // begins.
            val replaceJavaScript =
                edContentMessage.text.toString().substring(0, edContentMessage.selectionStart)
            val mixingFieldStartIndex = replaceJavaScript.lastIndexOf("@")
            // The method expects an @ before the cursor, as there is whenever a chip was shown.
            // After the deletion the cursor sits where the @ was.
            edContentMessage.text.replace(mixingFieldStartIndex, replaceJavaScript.length, "")
            // The clicked view's ID selects which value string resource is inserted.
            when (view?.id) {
                R.id.tvMixingFirstName -> {
                    edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_first_name_value))
                }
                R.id.tvMixingName -> {
                    edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_name_value))
                }
                R.id.tvMixingFullName -> {
                    edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_full_name_value))
                }
                R.id.tvMixingPrefix -> {
                    edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_prefix_value))
                }
                R.id.tvMixingPosition -> {
                    edContentMessage.text.insert(edContentMessage.selectionStart, getString(R.string.send_sms_mixing_position_value))
                }
            }
            // Process color
            processFillColorToMixingField()
            // Đóng option join field
            lnListMixingField.visibility = View.GONE
            // The watcher is restored only after every programmatic edit is done, so those edits
            // do not reopen the chip row.
            edContentMessage.addTextChangedListener(textChangeListener)
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shared by all six GiftFragment pages. It receives the page's gift type and opens the preview
     * with the same extras as tvPreview.
     */
    private val giftListener = object : (Int) -> Unit {
        override fun invoke(giftType: Int) {
            try {
                // Mở màn xem trước preview
                val intent = Intent(mActivity, ActivityGiftDetail::class.java)
                intent.putExtra("GIFT_TYPE", giftType)
                // The TypeToken keeps the element type, so the list is serialised as HRNotifyItem
                // entries.
                intent.putExtra(
                    "LIST_USER_BIRTHDAY_STRING", Gson().toJson(items,
                        object : TypeToken<ArrayList<HRNotifyItem>>() {

                        }.type))
                // The editor text goes in unchanged, with placeholders unresolved, wrapped in a
                // SmsTemplate and converted to JSON.
                intent.putExtra("SMS_TEMPLATE", MISACommon.convertObjectToJson(
                    SmsTemplate(tempateMessageContent = edContentMessage.text.toString())))
                startActivity(intent)
            }
            catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * An empty message dims ivSend to half opacity and disables it; tvSave is not changed here.
     */
    private fun checkEnableSave() {
        try {
            if (edContentMessage.text.isNullOrEmpty()) {
                ivSend.alpha = 0.5f
                ivSend.isEnabled = false
            }
            else {
                ivSend.alpha = 1f
                ivSend.isEnabled = true
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initGiftPager() {
        try {
            // Space between the pages comes from a dimension resource.
            pagerGift.pageMargin = resources.getDimensionPixelOffset(R.dimen._32sdp)
            var items = java.util.ArrayList<GiftFragment>()
            // Gift types 1 to 6 match the pagerGift.currentItem + 1 used by the preview and by
            // sendCard.
            items.add(GiftFragment.newInstance(1, giftListener))
            items.add(GiftFragment.newInstance(2, giftListener))
            items.add(GiftFragment.newInstance(3, giftListener))
            items.add(GiftFragment.newInstance(4, giftListener))
            items.add(GiftFragment.newInstance(5, giftListener))
            items.add(GiftFragment.newInstance(6, giftListener))
            var adapter = GiftPagerAdapter(fragmentManager!!, items)
            // The shadow transformer is given the pager and its adapter and is applied below with
            // scaling turned on.
            var mViewPagerShadowTransformer = ShadowTransformer(pagerGift, adapter)
            mViewPagerShadowTransformer.enableScaling(true)
            pagerGift.adapter = adapter
            pagerGift.setPageTransformer(false, mViewPagerShadowTransformer)
            // A limit of 6 keeps all gift pages alive at once.
            pagerGift.offscreenPageLimit = 6
            val paddingX =
                (MISACommon.getScreenWidth(context!!) - MISACommon.convertDpToPx(175f, context!!)) / 2
            val paddingY = MISACommon.convertDpToPx(12f, context!!)
            pagerGift.setPadding(paddingX, paddingY, paddingX, paddingY)
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            // ivSend and tvSave both lead to sendCard.
            ivSend.setOnClickListener {
                sendCard()
            }
            tvSave.setOnClickListener {
                sendCard()
            }
            edContentMessage.addTextChangedListener(textChangeListener)
            tvPreview.setOnClickListener {
                val intent = Intent(mActivity, ActivityGiftDetail::class.java)
                // The gift type is the pager position plus one, so position 0 is gift 1.
                intent.putExtra("GIFT_TYPE", pagerGift.currentItem + 1)
                intent.putExtra(
                    "LIST_USER_BIRTHDAY_STRING", Gson().toJson(items,
                        object : TypeToken<ArrayList<HRNotifyItem>>() {

                        }.type))
                intent.putExtra("SMS_TEMPLATE", MISACommon.convertObjectToJson(
                    SmsTemplate(tempateMessageContent = edContentMessage.text.toString())))
                startActivity(intent)
            }
            tvCancel.setOnClickListener {
                // The tapped view is disabled before the activity finishes.
                MISACommon.disableView(it)
                mActivity.finish()
            }
            tvMixingFirstName.setOnClickListener(mixingListener)
            tvMixingName.setOnClickListener(mixingListener)
            tvMixingFullName.setOnClickListener(mixingListener)
            tvMixingPrefix.setOnClickListener(mixingListener)
            tvMixingPosition.setOnClickListener(mixingListener)
            tvTemplateMessage.setOnClickListener {
                // loadMessage makes a new list on each call and returns a list on both paths, so
                // the loaded templates are prepended to fresh built-in entries each time the
                // picker opens.
                val listSms = loadMessage()
                listSms?.addAll(0, listSmsTemplate ?: ArrayList())
                // Choosing a template replaces the editor text and re-colours it; the second
                // callback is empty.
                val fragment = MessageTemplateFragment.newInstance(listSms!!, { item ->
                    smsTemplate = item
                    edContentMessage.setText(
                        MISACommon.convertSmsContentWithOldMixingField(
                            context!!, smsTemplate?.tempateMessageContent ?: ""))
                    processFillColorToMixingField()
                }, {})
                // The picker is opened without its title, through GiftMainActivity.addFragment.
                fragment.showTemplateTitle = false

                (mActivity as GiftMainActivity).addFragment(fragment)
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRvMember() {
        try {
            // Horizontal list; the adapter is created only when a context is present, otherwise it
            // stays null.
            rvMember.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvMember.setHasFixedSize(true)
            rvMember.adapter = context?.let {
                NewFeedBirthdayAdapter(it, items, true, null)
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fills the header with name, position and department. Example: position "Dev" and department
     * "" give "Dev - ", and removing " - " leaves "Dev"; with both empty, " - " becomes "".
     */
    private fun initUser(user: UserInfoNewFeed?) {
        try {
            tvName.text = user?.fullName
            val department = String.format("%s - %s", user?.jobPositionName
                ?: "", user?.organizationUnitName ?: "")
            tvDepartment.text = department
            if (user?.jobPositionName.isNullOrEmpty() || user?.organizationUnitName.isNullOrEmpty()) {
                tvDepartment.text =
                    department.replace(
                        " - ",
                        "")
            }
            // The avatar first shows initials from the name on the default colour, then is set
            // from the user ID.
            ic.setTextAvatar(user?.fullName, ContextCompat.getColor(context!!, R.color.default_color_avatar))
                .setAvatarFromId(user?.userID)
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Five built-in messages in fixed order. A failure returns an empty list rather than null.
     */
    private fun loadMessage(): ArrayList<SmsTemplate>? {
        try {
            var list = ArrayList<SmsTemplate>()
            var obj = SmsTemplate()
            obj.tempateMessageContent =
                "Chúc @danhxung sinh nhật vui vẻ, hạnh phúc và nhận được nhiều quà nhé! Happy Birthday!"
            list.add(obj)

            obj = SmsTemplate()
            obj.tempateMessageContent =
                "Happy Birthday! Chúc @danhxung sinh nhật đầy ắp tiếng cười, gặp nhiều may mắn, hạnh phúc!"
            list.add(obj)

            obj = SmsTemplate()
            obj.tempateMessageContent =
                "Chúc @danhxung sinh nhật vui vẻ, trẻ lâu, nếu muốn có gấu thì hãy tìm @ten nhé!"
            list.add(obj)

            obj = SmsTemplate()
            obj.tempateMessageContent =
                "Chúc @danhxung nhan sắc quyết liệt thăng hoa, tiền tài ào ào thăng tiến, tình yêu phiên phiến bùng nổ! Happy Birthday!"
            list.add(obj)

            obj = SmsTemplate()
            obj.tempateMessageContent =
                "Tuổi mới ăn no chóng lớn, tiền bạc đầy nhà, gà vịt đầy chuồng!!!"
            list.add(obj)
            return list
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
            return ArrayList()
        }
    }

    /**
     * Gửi lời chúc
     */
    private fun sendCard() {
        try {
            // One request per recipient. Each MessageBirthDay carries that iteration's current
            // time, the selected gift type and the message with its placeholders resolved for that
            // member.
            items?.forEach { member ->
                var sendDate = Calendar.getInstance().time
                var sendDateString = DateTimeUtil.convertDateToString(sendDate)
                var giftType = pagerGift.currentItem + 1
                var messageTemplateContent = MISACommon.getSmsContentWithMixingFieldNew(mActivity,
                    edContentMessage.text.toString(),
                    member ?: HRNotifyItem())
                // The recipient ID, name and email come from the member; the sender fields come
                // from cacheUser; the entity is marked EntityState.ADD.
                var mesageBirthdayEntity =
                    MessageBirthDay(
                        null,
                        1,
                        1,
                        null,
                        sendDateString,
                        giftType,
                        null,
                        member?.employeeID,
                        member?.fullName,
                        member?.email,
                        cacheUser?.userID,
                        cacheUser?.fullName,
                        cacheUser?.email,
                        EntityState.ADD,
                        messageTemplateContent
                    )
                // The loading dialog is shown before each request.
                showDialogLoading()
                mPresenter.sendBirthdayCard(mesageBirthdayEntity) { state ->
                    if (state == items?.size) {
                        hideDialogLoading()
                        mActivity.finish()
                        CustomProgressDialog(
                            mActivity,
                            getString(R.string.success),
                            false,
                            false,
                            null
                        ).show()
                    }
                }
            }
        }
        catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Renders the placeholders in colour. Newlines become <br> so they survive Html.fromHtml. Each
     * placeholder string is then replaced in order: full name, first name, name, prefix, position.
     * Each string resource is used as a regular expression.
     */
    fun processFillColorToMixingField() {
        val contentNew = edContentMessage.text.toString().replace("\n", "<br>").replace(
            (getString(R.string.send_sms_mixing_full_name)).toRegex(),
            getString(R.string.send_sms_mixing_full_name_color)
        ).replace(
            (getString(R.string.send_sms_mixing_first_name)).toRegex(),
            getString(R.string.send_sms_mixing_first_name_color)
        ).replace(
            (getString(R.string.send_sms_mixing_name)).toRegex(),
            getString(R.string.send_sms_mixing_name_color)
        ).replace(
            (getString(R.string.send_sms_mixing_prefix)).toRegex(),
            getString(R.string.send_sms_mixing_prefix_color)
        ).replace(
            (getString(R.string.send_sms_mixing_position)).toRegex(),
            getString(R.string.send_sms_mixing_position_color)
        )
        // The cursor is saved before setText, which resets it.
        val selectionEnd = edContentMessage.selectionStart
        edContentMessage.setText(Html.fromHtml(contentNew))
        // The rendered text can be shorter than the saved position, so the cursor is clamped.
        // Example: a saved position of 10 and a new length of 8 give a cursor at 8.
        if (selectionEnd > edContentMessage.length()) {
            edContentMessage.setSelection(edContentMessage.length())
        }
        else {
            edContentMessage.setSelection(selectionEnd)
        }
    }

    /**
     * [function] Lấy chuỗi hiện tại
     * **/
    fun getCurrentWordStartWithKey(): String? {
        // Scans runs of non-whitespace characters for the one that touches the cursor. It returns
        // the part from that run's last @ to the run's end when that @ is before the cursor, and
        // an empty string otherwise.
        val inputText: Spannable = edContentMessage.text
        val position = edContentMessage.selectionStart
        val matcher = Pattern.compile("\\S+").matcher(inputText)
        while (matcher.find()) {
            val startText = matcher.start()
            val endText = matcher.end()
            // Both ends are inclusive, so a cursor just after the last character still counts as
            // inside the word.
            if (startText <= position && position <= endText) {
                var index = inputText.subSequence(startText, endText).toString()
                // lấy những từ có chứa @
                return if (index.contains("@") && startText + index.lastIndexOf("@") < position) {
                    index.substring(index.lastIndexOf("@"), index.length)
                }
                else {
                    ""
                }
            }
        }
        // No run contains the cursor, for example in empty text.
        return ""
    }
}
