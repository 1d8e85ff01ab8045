/*
 * Shows a birthday greeting-card screen for one or more recipients and sends one card message per
 * recipient through the presenter. newInstance stores the gift type and two JSON strings, and
 * initView parses them into the recipient list and the message template. With fewer than two
 * recipients it fills a single gift-box layout; otherwise it builds a horizontal list that snaps
 * one page at a time. The arrow buttons and a scroll listener share mPosition, the current page
 * index, to move between pages and to show or hide the arrows. Once sendBirthdayCardSuccess
 * receives a value equal to the recipient count, the screen closes, shows a success dialog and
 * posts a GiftDetailEvent.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift.cardpreview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.c.amis.data.entities.PreviewEntity
import com.cyretro.c.amis.data.entities.gift.MessageBirthDay
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.GiftDetailEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import kotlinx.android.synthetic.main.dialog_gift_detail.view.*
import org.greenrobot.eventbus.EventBus

/**
 * Fragment that acts as the view for GiftDetailPresenter; initView runs all setup, and every
 * method routes exceptions to MISACommon.handleException instead of letting them propagate.
 */
class DialogGiftDetail : BaseFragment<IGiftDetail.IGiftDetailPresenter>(), IGiftDetail.IGiftDetailView {

    companion object {
        /**
         * Writes the gift type and both JSON strings straight into fields of the new instance, not
         * into fragment arguments, so initView can read them only on this instance; both strings
         * default to null and are then parsed from an empty string.
         */
        fun newInstance(type: Int, listUserBirthdayString: String? = null, smsTemplateString: String? = null) =
            DialogGiftDetail().apply {
                this.type = type
                mListUserBirthdayString = listUserBirthdayString
                mSmsTemplateString = smsTemplateString
            }
    }

    /**
     * Raw JSON for the recipient list, parsed once in initView into mListUserBirthday.
     */
    private var mListUserBirthdayString: String? = null
    /**
     * Raw JSON for the message template, parsed once in initView into mSmsTemplate.
     */
    private var mSmsTemplateString: String? = null
    /**
     * Recipients; its size decides the layout, sendCard loops over it, and sendBirthdayCardSuccess
     * compares against its size, so it must not change after initView.
     */
    private var mListUserBirthday: ArrayList<HRNotifyItem>? = ArrayList()
    /**
     * Page items for the adapter, one PreviewEntity per recipient paired with the same template;
     * filled only in the multi-recipient branch.
     */
    private var mArrayListData: ArrayList<PreviewEntity>? = ArrayList()
    /**
     * Template whose message content is merged with each recipient's fields; when it is null, the
     * card text and contentCardWishes stay null.
     */
    private var mSmsTemplate: SmsTemplate? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: GiftDetailAdapter? = null
    /**
     * Signed-in user read from AppPreferences in initView; supplies the sender ID, name and email
     * of every message.
     */
    private var cacheUser: User? = null
    /**
     * Builds a new presenter bound to this view, each with its own new CompositeDisposable.
     */
    override fun getPresenter(): IGiftDetail.IGiftDetailPresenter {
        return GiftDetailPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_gift_detail
    }

    //vi tri hien tai recycleview
    private var mPosition = 0

    //type : Xac dinh kieu tang qua
    private var type = 0

    /**
     * Method kiem tra vi tri dau cua recycleview
     */
    private fun checkFirstPositionRecycleView() {
        try {
            // Steps back only when past the first page, so at index 0 the click does nothing;
            // mPosition is not changed here but updated by the scroll listener once the list
            // settles.
            if (mPosition > 0) {
                requireView().rcvListUserBirthday.smoothScrollToPosition(mPosition - 1)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Method kiem tra vi tri cua recycleview
     */
    private fun checkScrollRecycleView() {
        try {
            // Both arrows are made visible first and then hidden by the two rules below, so any
            // earlier GONE state is always recomputed from mPosition.
            requireView().ivNext.visibility = View.VISIBLE
            requireView().ivPrevious.visibility = View.VISIBLE
            // The previous arrow disappears only on page 0.
            requireView().ivPrevious.visibility = if (mPosition == 0) View.GONE else View.VISIBLE
            // The next arrow disappears on the last page: with 3 recipients it is hidden at
            // mPosition 2. With 1 recipient, position 0 is also the last, so both arrows hide;
            // with a null list this check fails and the arrow stays visible.
            requireView().ivNext.visibility =
                if (mListUserBirthday != null && mPosition == mListUserBirthday!!.size - 1) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init cac click
     */
    private fun initEvents() {
        try {
            // Sends to every recipient at once, not only the page on screen, because sendCard
            // loops over the whole list.
            requireView().tvSendBirthdayCard.setOnClickListener {
                MISACommon.disableView(it)
                sendCard()
            }


            // Close button of the multi-recipient layout; ends the whole host activity rather than
            // just this fragment.
            requireView().ivCloseData.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }

            // Asks for the next page; checkScrollRecycleView runs before the scroll finishes, with
            // mPosition still at the old page, and the scroll listener refreshes the arrows again
            // once the new page is reached.
            requireView().ivNext.setOnClickListener {
                MISACommon.disableView(it)
                requireView().rcvListUserBirthday.smoothScrollToPosition(mPosition + 1)
                checkScrollRecycleView()
            }

            // Asks for the previous page; as with the next arrow, mPosition catches up only
            // through the scroll listener.
            requireView().ivPrevious.setOnClickListener {
                MISACommon.disableView(it)
                checkFirstPositionRecycleView()
                checkScrollRecycleView()
            }

            // Derives the current page from the scroll offset instead of from the layout manager,
            // relying on the PagerSnapHelper attached in initView to settle scrolling on page
            // boundaries.
            requireView().rcvListUserBirthday.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    var currentScrollX: Int =
                        requireView().rcvListUserBirthday.computeHorizontalScrollOffset()
                    // Updates only when the offset is an exact multiple of the list width, so
                    // positions between pages mid-scroll are ignored.
                    if (currentScrollX % requireView().rcvListUserBirthday.width == 0) {
                        // Example: width 1080 px and offset 2160 px give 2160 % 1080 = 0 and
                        // mPosition = 2, the third page; an offset of 1500 px leaves mPosition
                        // unchanged.
                        mPosition = currentScrollX / requireView().rcvListUserBirthday.width
                        checkScrollRecycleView()
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The function processes the confetti effect
     */
    private fun processConfetti() {
        try {
            // The confetti source spans the container's width, which is known only after layout,
            // so setup waits for the first global layout pass.
            requireView().frmGiftDetailConfetti.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removes itself straight away so the effect is set up only once, although
                    // later layout passes also fire this listener.
                    requireView().frmGiftDetailConfetti.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Collects 45 confetti images, nine shapes in each of five colors, from which
                    // every falling piece is picked.
                    val bitmaps: MutableList<Bitmap> =
                        ArrayList()

                    // Add several confetti bitmaps to a list.
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_1_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_2_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_3_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_4_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_5_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_6_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_7_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_8_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_9_blue
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_1_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_2_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_3_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_4_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_5_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_6_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_7_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_8_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_9_pink
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_1_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_2_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_3_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_4_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_5_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_6_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_7_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_8_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_9_yellow
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_1_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_2_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_3_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_4_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_5_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_6_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_7_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_8_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_9_violet
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_1_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_2_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_3_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_4_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_5_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_6_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_7_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_8_cyan
                            )
                        )
                    )
                    bitmaps.add(
                        Bitmap.createBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.ic_confetti_9_cyan
                            )
                        )
                    )

                    // Each new piece takes a random image: nextInt(45) yields an index from 0 to
                    // 44, so all 45 images are equally likely.
                    val generator =
                        ConfettoGenerator { random -> BitmapConfetto(bitmaps[random.nextInt(bitmaps.size)]) }
                    // Emits along a horizontal line from x = 0 to the container's width, placed
                    // one confetti size above the top edge, so pieces enter from above the visible
                    // area.
                    val source = ConfettiSource(
                        0,
                        -resources.getDimensionPixelSize(R.dimen.size_confetti),
                        requireView().frmGiftDetailConfetti.width,
                        -resources.getDimensionPixelSize(R.dimen.size_confetti)
                    )
                    // Horizontal speed is centred on 0 with the normal velocity as its spread, so
                    // pieces drift both left and right; the vertical speed uses the fast velocity
                    // with the normal one as its spread; rotation starts at 180 with a 180 spread
                    // and accelerates towards 360.
                    val confettiManager = ConfettiManager(
                        activity, generator, source, requireView().frmGiftDetailConfetti
                    )
                        .setVelocityX(
                            0f,
                            resources.getDimensionPixelOffset(R.dimen.default_velocity_normal)
                                .toFloat()
                        )
                        .setVelocityY(
                            resources.getDimensionPixelOffset(R.dimen.default_velocity_fast)
                                .toFloat(),
                            resources.getDimensionPixelOffset(R.dimen.default_velocity_normal)
                                .toFloat()
                        )
                        .setInitialRotation(180, 180)
                        .setRotationalAcceleration(360f, 180f)
                        .setTargetRotationalVelocity(360f)
                    // Starts with no pieces and emits about 10 per second for 10000 ms, roughly
                    // 100 pieces in total, into the container passed to the manager.
                    confettiManager.setNumInitialCount(0)
                        .setEmissionDuration(10000L)
                        .setEmissionRate(10f)
                        .animate()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Method gui tin nhan thiep den cac thiep sinh nhat
     */
    private fun sendCard() {
        try {
            // Builds and sends one message per recipient, so the presenter receives as many
            // sendBirthdayCard calls as there are recipients; an empty or null list sends nothing
            // and shows no loading dialog.
            mListUserBirthday?.forEach {
                // Receiver fields come from the recipient, sender fields from cacheUser,
                // greetingCardType is the chosen gift type, and createdDate is the current time
                // formatted by DateTimeUtil.
                val messageBirthDay = MessageBirthDay(
                    personalNotificationTemplateID = null,
                    PersonalNotificationTemplateType = 1,
                    actionType = 1,
                    createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time),
                    greetingCardType = type,
                    ReceiverID = it.employeeID,
                    receiverName = it.fullName,
                    ReceiverEmail = it.email,
                    senderID = cacheUser?.userID,
                    senderName = cacheUser?.fullName,
                    senderEmail = cacheUser?.email,
                    state = EntityState.ADD,
                    contentCardWishes = mSmsTemplate?.tempateMessageContent?.let { content ->
                        MISACommon.getSmsContentWithMixingFieldNew(
                            mActivity,
                            content, it ?: HRNotifyItem()
                        )
                    }
                )
                // Shown once for each recipient before its request; it is hidden only in
                // sendBirthdayCardSuccess.
                showDialogLoading()
                mPresenter.sendBirthdayCard(messageBirthDay)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Loads the sender before anything else, since the send buttons wired later rely on
            // it.
            cacheUser = AppPreferences.cacheUser
            // A missing string is passed as an empty string; the null check below guards the case
            // where no list comes back.
            mListUserBirthday = MISACommon.convertJsonToList(
                mListUserBirthdayString ?: "", object :
                    TypeToken<ArrayList<HRNotifyItem>>() {}.type
            )
            // Parsed the same way; the template is optional and its absence only leaves the
            // message text empty.
            mSmsTemplate = MISACommon.convertJsonToObject(
                mSmsTemplateString ?: "",
                SmsTemplate::class.java
            )
            //kiem tra xem trong list co binh thuong khong
            if (mListUserBirthday != null) {
                //truong hop 1 thiep sinh nhat
                if (mListUserBirthday!!.size < 2) {
                    // Single-card layout for fewer than two recipients: shows the gift-box views
                    // and hides the paged list.
                    setDataForView()
                    //set hinh tang qua va mau hop qua theo type
                    when (type) {
                        // Gift types 1 to 6 each choose a gift image and a matching background
                        // color; any other type leaves the layout's defaults.
                        1 -> {
                            requireView().ivGift.setImageResource(R.drawable.ic_gift_1)
                            requireView().frmBackground.setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.bg_gift1
                                )
                            )
                        }
                        2 -> {
                            requireView().ivGift.setImageResource(R.drawable.ic_gift_2)
                            requireView().frmBackground.setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.bg_gift2
                                )
                            )
                        }
                        3 -> {
                            requireView().ivGift.setImageResource(R.drawable.ic_gift_3)
                            requireView().frmBackground.setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.bg_gift3
                                )
                            )
                        }
                        4 -> {
                            requireView().ivGift.setImageResource(R.drawable.ic_gift_4)
                            requireView().frmBackground.setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.bg_gift4
                                )
                            )
                        }
                        5 -> {
                            requireView().ivGift.setImageResource(R.drawable.ic_gift_5)
                            requireView().frmBackground.setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.bg_gift5
                                )
                            )
                        }
                        6 -> {
                            requireView().ivGift.setImageResource(R.drawable.ic_gift_6)
                            requireView().frmBackground.setBackgroundColor(
                                ContextCompat.getColor(
                                    mActivity,
                                    R.color.bg_gift6
                                )
                            )
                        }
                    }
                    // Close button of the single-card layout; like ivCloseData it ends the whole
                    // host activity.
                    requireView().ivClose.setOnClickListener {
                        MISACommon.disableView(it)
                        mActivity.finish()
                    }
                } else {
                    //Tat view hop qua
                    requireView().llGiftContent.visibility = View.GONE
                    // Multi-recipient layout: hides the gift-box views and shows rlData, which
                    // holds the paged list and its arrows.
                    requireView().ivGift.visibility = View.GONE
                    requireView().ivClose.visibility = View.GONE
                    requireView().frmBackground.visibility = View.GONE
                    requireView().rlData.visibility = View.VISIBLE

                    // Pairs every recipient with the same template, keeping the list order, so
                    // page index i matches recipient i.
                    mListUserBirthday?.forEach {
                        mArrayListData?.add(PreviewEntity(it, mSmsTemplate))
                    }
                    // The adapter receives the gift type and a callback that calls sendCard, so
                    // the send action inside any page also sends to all recipients.
                    mAdapter = GiftDetailAdapter(mActivity, type, {
                        sendCard()
                    })
                    // Horizontal, not reversed, so page 0 is at the left and the scroll offset
                    // grows with the page index, as the scroll listener expects.
                    mLayoutManager = LinearLayoutManager(
                        mActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                    requireView().rcvListUserBirthday.layoutManager = mLayoutManager
                    requireView().rcvListUserBirthday.adapter = mAdapter
                    // The layout manager and adapter are set before the data, and the snap helper
                    // is attached last, once the list has content.
                    mAdapter?.setNewData(mArrayListData)

                    //config SnapHelper
                    val mPagerSnapHelper: SnapHelper = PagerSnapHelper()
                    // Makes each fling settle on a single item, which lets the scroll offset land
                    // on exact multiples of the list width.
                    mPagerSnapHelper.attachToRecyclerView(requireView().rcvListUserBirthday)
                }
            }

            // Runs for both layouts; with mPosition at 0 the previous arrow starts hidden, and the
            // next arrow hides when there is only one recipient.
            checkScrollRecycleView()
            // init hieu ung phao giay
            processConfetti()
            // init event click
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Callback from the presenter; it does nothing until the Int it receives equals the recipient
     * count.
     */
    override fun sendBirthdayCardSuccess(messageBirthDay: Int) {
        try {
            // Example: with 3 recipients, the values 1 and 2 are ignored and only 3 closes the
            // screen; a null list never matches, so the loading dialog stays.
            if (messageBirthDay == mListUserBirthday?.size) {
                hideDialogLoading()
                mActivity.finish()
                // The success dialog is built on mActivity after finish has been called on it.
                val title = getString(R.string.success)
                CustomProgressDialog(
                    mActivity,
                    title, false, false, null
                ).show()
                // Lets other subscribers on the default EventBus know that the cards were sent.
                EventBus.getDefault().post(GiftDetailEvent())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Method set data cho man 1 thiep sinh nhat
     */
    private fun setDataForView() {
        try {
            // Turns on the gift-box views and hides rlData, the reverse of the multi-recipient
            // branch in initView.
            requireView().llGiftContent.visibility = View.VISIBLE
            requireView().ivGift.visibility = View.VISIBLE
            requireView().ivClose.visibility = View.VISIBLE
            requireView().frmBackground.visibility = View.VISIBLE
            requireView().rlData.visibility = View.GONE
            // Shows the first recipient's name; the single-card layout is used only for lists with
            // fewer than two entries.
            requireView().tvGiftUserName.text = mListUserBirthday?.get(0)?.fullName
            // Merges the template content with the first recipient's fields through
            // getSmsContentWithMixingFieldNew; the text becomes null when the template, its
            // content or the first recipient is missing.
            requireView().tvGiftContent.text =
                mSmsTemplate?.tempateMessageContent?.let {
                    mListUserBirthday?.get(
                        0
                    )?.let { it1 ->
                        MISACommon.getSmsContentWithMixingFieldNew(
                            context = mActivity, content = it,
                            item = it1
                        )
                    }
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
