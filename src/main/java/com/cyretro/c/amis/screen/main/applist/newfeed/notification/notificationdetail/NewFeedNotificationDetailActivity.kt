/*
 * Works as the view half of a presenter pair. initView builds the list, the comment bar and the
 * filter, then starts one of three loads. The presenter answers through getListNotificationSuccess
 * or loadNotificationHrNotifySuccess, and both of them end in showList. Row buttons come back
 * through the IBirthdayListener methods, which either start another app's screen or go through the
 * presenter. isBirthdayList is settled once in initView and later picks the title, whether the
 * filter shows, and which post a comment goes to. commentItem links showViewComment to the comment
 * bar's send button.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail

import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.activities.BaseActivity
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.sendbirthdaycard.SendBirthdayCardFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter.NewFeedNotificationDetailAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import io.reactivex.disposables.CompositeDisposable

/**
 * Detail of an HR notice or the birthday list. With LIST_ITEM holding an HR notice, its people are
 * shown; with HR_NOTIFY_ID the notice is loaded first; otherwise the birthdays of the chosen
 * period are listed (today first). From a row the user calls, texts, adds the colleague to the
 * contacts, opens the profile, comments or sends a birthday card (several when rows are selected).
 */
class NewFeedNotificationDetailActivity : BaseActivity<NewFeedNotificationDetailPresenter>(),
    INewFeedNotificationDetailContract.INewFeedNotificationDetailView,
    NewFeedNotificationDetailAdapter.IBirthdayListener {
    private lateinit var adapter: NewFeedNotificationDetailAdapter
    /**
     * Starts as TODAY to match the first load in initView, and is handed to the filter popup each
     * time it opens.
     */
    private var currentFilter = ObjectPopup(code = TimeFilterEnum.TODAY.code)
    /**
     * Stays true unless initView takes one of the two HR notice branches; both of those set it to
     * false.
     */
    private var isBirthdayList = true
    /** The row whose comment is being typed in the comment bar. */
    private var commentItem: HRNotifyItem? = null

    override fun getLayoutID(): Int = R.layout.activity_newfeed_notification_detail

    override fun getPresenter(): NewFeedNotificationDetailPresenter =
        NewFeedNotificationDetailPresenter(this, CompositeDisposable())

    override fun initView() {
        try {
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
            // Starts empty; showList fills it with every load result.
            adapter = NewFeedNotificationDetailAdapter(this, arrayListOf(), this)
            val rvData = findViewById<RecyclerView>(R.id.rvData)
            rvData.layoutManager = LinearLayoutManager(this)
            rvData.adapter = adapter
            findViewById<AppCompatImageView>(R.id.ivSendComment).setOnClickListener {
                val text = findViewById<EditText>(R.id.edtComment).text.toString().trim()
                val entity = commentItem
                // The bar is hidden only when a row was opened and the text is not blank;
                // otherwise it stays open. commentItem is kept after sending.
                if (entity != null && text.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.lnComment).visibility = View.GONE
                    sendComment(entity, text)
                }
            }
            findViewById<TextView>(R.id.tvSendCard).setOnClickListener {
                // Only rows marked selected are sent, with nulls dropped. An empty selection
                // reaches sendCards, which then does nothing.
                sendCards(ArrayList(adapter.items?.filterNotNull()?.filter { it.isSelected } ?: listOf()))
            }
            // The extra is JSON. A notice without notifyHRItem falls through to the HR_NOTIFY_ID
            // check.
            val item = intent.getStringExtra("LIST_ITEM")?.let {
                MISACommon.convertJsonToObject(it, NewFeedNotificationEntity::class.java)
            }
            val hrNotifyID = intent.getStringExtra("HR_NOTIFY_ID")
            when {
                item?.notifyHRItem != null -> {
                    isBirthdayList = false
                    // The presenter turns the notice passed in the intent into rows, so no request
                    // is made here.
                    showList(mPresenter.buildListItemDisplayFromHRMNotify(item.notifyHRItem))
                }
                !hrNotifyID.isNullOrEmpty() -> {
                    isBirthdayList = false
                    // The activity shows the shimmer only in this branch;
                    // loadNotificationHrNotifySuccess hides it again.
                    setShimmerLoading(true)
                    mPresenter.loadNotificationHrNotify(hrNotifyID)
                }
                else -> mPresenter.getListNotificationDetail(true, TimeFilterEnum.TODAY)
            }
            // This must run after the when block above, because it reads the isBirthdayList value
            // that the block sets.
            val tvFilter = findViewById<TextView>(R.id.tvFilter)
            tvFilter.visibility = if (isBirthdayList) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tvTitle).text =
                getString(if (isBirthdayList) R.string.birthday_list else R.string.notification_title)
            tvFilter.setOnClickListener { v ->
                NotificationDetailFilterPopup(this, currentFilter) { picked ->
                    currentFilter = picked
                    tvFilter.text = picked.display
                    // The picked code is mapped back to a TimeFilterEnum. Every code the popup
                    // offers must match one, since first throws otherwise.
                    mPresenter.getListNotificationDetail(true,
                        TimeFilterEnum.values().first { it.code == picked.code })
                }.showAsDropDown(v)
            }
        } catch (e: Exception) {
            // An exception here skips the rest of the setup steps after the one that threw.
            MISACommon.handleException(e)
        }
    }

    private fun showList(list: ArrayList<HRNotifyItem>?) {
        adapter.setItems(list ?: arrayListOf())
        adapter.notifyDataSetChanged()
        // A null list is shown as empty, so the no-data panel appears for both null and an empty
        // result.
        findViewById<LinearLayout>(R.id.lnNoData).visibility =
            if (list.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun sendCards(items: ArrayList<HRNotifyItem>) {
        if (items.isNotEmpty())
            // The card screen is added over frameRoot. An empty list opens nothing.
            navigator.addFragment(R.id.frameRoot, SendBirthdayCardFragment.newInstance(items))
    }

    override fun setShimmerLoading(isVisible: Boolean) {
        val shimmer = findViewById<ShimmerFrameLayout>(R.id.sflShimmer)
        shimmer.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) shimmer.startShimmer() else shimmer.stopShimmer()
    }

    override fun getListNotificationSuccess(listItem: ArrayList<HRNotifyItem>?) {
        showList(listItem)
    }

    override fun loadNotificationHrNotifySuccess(response: ArrayList<HRNotifyItem>?) {
        setShimmerLoading(false)
        // Only the first notice of the response is used. With a null or empty response, null is
        // passed on.
        showList(mPresenter.buildListItemDisplayFromHRMNotify(response?.firstOrNull()))
    }

    /** This screen has no mention box, so the mention list is not shown. */
    override fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean) {
    }

    override fun sendBirthdayMessageDone(entity: HRNotifyItem?) {
        if (entity != null) {
            // Clearing the text means the next showViewComment for this row opens an empty bar.
            entity.textContent = ""
            adapter.notifyDataSetChanged()
        }
    }

    override fun call(entity: HRNotifyItem) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. A null
        // mobile opens it with no number.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (entity.mobile ?: ""))))
    }

    override fun sendMessage(entity: HRNotifyItem) {
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (entity.mobile ?: ""))))
    }

    override fun addToContact(entity: HRNotifyItem) {
        // Opens the contacts app's new-contact form with name, phone and email filled in; the user
        // still confirms it.
        startActivity(Intent(ContactsContract.Intents.Insert.ACTION).apply {
            type = ContactsContract.RawContacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.NAME, entity.fullName)
            putExtra(ContactsContract.Intents.Insert.PHONE, entity.mobile)
            putExtra(ContactsContract.Intents.Insert.EMAIL, entity.email)
        })
    }

    override fun sendBirthdayCard(hrNotifyItem: HRNotifyItem) {
        sendCards(arrayListOf(hrNotifyItem))
    }

    /** Opens the comment bar for the row's comment. */
    override fun showViewComment(hrNotifyItem: HRNotifyItem) {
        commentItem = hrNotifyItem
        // The bar is prefilled with the row's textContent. sendComment stores the text there, so
        // text from a send that never completed comes back.
        findViewById<EditText>(R.id.edtComment).setText(hrNotifyItem.textContent)
        findViewById<LinearLayout>(R.id.lnComment).visibility = View.VISIBLE
        findViewById<EditText>(R.id.edtComment).requestFocus()
    }

    /**
     * Birthdays comment on the birthday post; a personal accomplishment and the other notices look
     * their post up first.
     */
    override fun sendComment(entity: HRNotifyItem, message: String) {
        // The text is stored on the row before sending, so sendBirthdayMessageDone can clear it
        // once the presenter reports back.
        entity.textContent = message
        // The birthday list always wins. For an HR notice, Accomplishment maps to
        // PERSONAL_ACCOMPLISHMENT and every other type maps to OTHERS.
        val type = when {
            isBirthdayList -> ETypeSendPost.BIRTHDAY
            EHRNotifyType.enumOf(entity.HRNotifyType) == EHRNotifyType.Accomplishment -> ETypeSendPost.PERSONAL_ACCOMPLISHMENT
            else -> ETypeSendPost.OTHERS
        }
        mPresenter.sendComment(entity, type)
    }

    override fun viewUserInfo(entity: HRNotifyItem) {
        val intent = Intent(this, AuthorProfileActivity::class.java)
        // The profile screen gets the employee as JSON, built from employeeID and fullName only.
        intent.putExtra(AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
            UserInfoNewFeed(entity.employeeID, fullName = entity.fullName)))
        startActivity(intent)
    }

    override fun selectedItem(countNumberItem: Int) {
        val tvSendCard = findViewById<TextView>(R.id.tvSendCard)
        // The button shows only while at least one row is selected. For example, three picked rows
        // show it with the count 3.
        tvSendCard.visibility = if (countNumberItem > 0) View.VISIBLE else View.GONE
        tvSendCard.text = getString(R.string.send_card_count, countNumberItem)
    }

    override fun onLongClickItem() {
    }
}
