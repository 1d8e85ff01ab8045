/*
 * Shows a full-width birthday dialog for one HR notification item, with the person's name, age and
 * position, a falling-confetti animation and buttons to send a gift or an SMS. initView fills the
 * text views, starts the confetti, then calls initEvents to wire the clicks, all inside one
 * try/catch that passes failures to MISACommon.handleException. If the birthday person is the
 * logged-in user, the gift and SMS actions are disabled. The click handlers serialize the item to
 * JSON or wrap it in a list and hand it to other screens.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.notification

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.User
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.AloneFragmentActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.c.amis.screen.main.applist.newfeed.gift.GiftMainActivity
import com.cyretro.c.amis.screen.main.sendsms.SendSmsFragmentNew
import kotlinx.android.synthetic.main.dialog_happy_birthday_v2.*

/**
 * Dialog thông báo Sinh nhật
 */
class HappyBirthdayDialog(private val birthDayItem: HRNotifyItem) : BaseDialogFragment() {

    // Read from AppPreferences once, when the dialog object is constructed; initView reads the
    // cached user again instead of using this value.
    val user: User = AppPreferences.getCacheUser()

    override fun getLayoutWidth(): Int {
        // Makes the dialog as wide as the whole screen.
        return MISACommon.getScreenWidth(mActivity)
    }

    override fun initView(view: View) {
        try {
            // The birthday person is the current user, so neither self-gifting nor self-messaging
            // is offered.
            if (birthDayItem?.employeeID == AppPreferences.getCacheUser()?.userID) {
                tvSendGift.isEnabled = false
                tvSendSms.isEnabled = false
            }
            tvName.text = birthDayItem?.fullName ?: ""
            // When age is null, the literal "0" is passed to the format string.
            tvAge.text = getString(R.string.format_age_2, (birthDayItem?.age?.toString()) ?: "0")
            tvPosition.text = ""
            // Builds "job - unit", preferring organizationUnitFullPath when it is non-empty. The
            // safe call returns null when the path is null, which falls to the run block; an empty
            // path gives true. Both of those cases use organizationUnitName. Example: job "Dev",
            // path "", unit "HR" gives "Dev - HR".
            val positionStr = birthDayItem?.organizationUnitFullPath?.isNullOrEmpty()?.let {
                if (it) {
                    String.format("%s - %s", birthDayItem?.jobPositionName ?: "", birthDayItem?.organizationUnitName ?: "")

                } else {
                    String.format("%s - %s", birthDayItem?.jobPositionName ?: "", birthDayItem?.organizationUnitFullPath ?: "")
                }

            } ?: kotlin.run {
                String.format("%s - %s", birthDayItem?.jobPositionName ?: "", birthDayItem?.organizationUnitName
                        ?: "")
            }
            tvPosition.text = positionStr
            // Tri-state flag: null means the path is null, true means it is empty, false means it
            // has text. Each state gets its own separator cleanup below.
            val fullPath = birthDayItem?.organizationUnitFullPath?.isNullOrEmpty()
            fullPath?.let {
                if (!it) {
                    // The comparison with false is true when jobPositionName is null or empty.
                    // Example: job null and path "A/B" format to " - A/B", and removing " - "
                    // leaves "A/B".
                    if (birthDayItem?.jobPositionName?.isNullOrEmpty() != false) {
                        tvPosition.text = positionStr.replace(" - ", "")
                    }

                } else {
                    // With both parts missing the line would read only " - ", so it is hidden.
                    // With one part missing the separator is dropped, for example "Dev - " becomes
                    // "Dev".
                    if (birthDayItem?.jobPositionName.isNullOrEmpty() &&
                            birthDayItem?.organizationUnitName.isNullOrEmpty()) {
                        tvPosition.visibility = View.GONE
                    } else if (birthDayItem?.jobPositionName.isNullOrEmpty() ||
                            birthDayItem?.organizationUnitName.isNullOrEmpty()) {
                        tvPosition.text = positionStr.replace(" - ", "")
                    }

                }
            } ?: kotlin.run {
                // Same rules as the empty-path branch. The text is still rewritten after the view
                // is hidden, which has no visible effect.
                if (birthDayItem?.jobPositionName.isNullOrEmpty() &&
                        birthDayItem?.organizationUnitName.isNullOrEmpty()) {
                    tvPosition.visibility = View.GONE
                }
                if (birthDayItem?.jobPositionName?.isNullOrEmpty() != false) {
                    tvPosition.text = positionStr.replace(" - ", "")
                }
                if (birthDayItem?.organizationUnitName?.isNullOrEmpty() != false) {
                    tvPosition.text = positionStr.replace(" - ", "")
                }
            }

            // Must follow the text setup. If an earlier step throws, the catch skips both the
            // confetti and initEvents, so no click listeners are set.
            processConfetti()
            if (AppPreferences.getCacheUser()?.userID == birthDayItem?.employeeID) {
                tvSendGift.isEnabled = false
                tvSendGift.alpha = 0.5f
            }
            initEvents(view)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Gọi Khi nhấn gửi gift cho đồng nghiệp
     */
    private val giftListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            val intent = Intent(activity, GiftMainActivity::class.java)
            // The whole notification item goes to GiftMainActivity as JSON under the "EMPLOYEE"
            // key.
            intent.putExtra("EMPLOYEE", MISACommon.convertObjectToJson(birthDayItem))
            activity?.startActivity(intent)
            // Closes the dialog after launching the gift screen. The name and SMS handlers leave
            // it open.
            dismiss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Mở trang cá nhân khi nhấn vào tên
     */
    private val nameListener = View.OnClickListener { v ->
        try {
            MISACommon.disableView(v)
            val intent = Intent(activity, AuthorProfileActivity::class.java)
            // The ID and name fall back to the first entry of listOriginEmployee when the item's
            // own fields are null. An empty list throws there, and the catch reports it without
            // opening the profile.
            intent.putExtra(AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
                    UserInfoNewFeed(
                            birthDayItem?.employeeID ?: birthDayItem?.listOriginEmployee?.get(0)?._EmployeeID,
                            fullName = birthDayItem?.fullName ?: birthDayItem?.listOriginEmployee?.get(0)?._FullName)))
            activity?.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents(view: View) {
        try {
            tvName.setOnClickListener(nameListener)
            tvSendSms.setOnClickListener {
                // The SMS screen takes a list of recipients, so the single birthday item is
                // wrapped in a one-element list.
                val listEmployee = arrayListOf(birthDayItem)
                // When the fragment has no context, for example after detaching, nothing is
                // started.
                context?.run {
                    // Launches SendSmsFragmentNew in a standalone host activity, passing the
                    // happy-birthday string as its preset text.
                    AloneFragmentActivity.with(this)
                            .parameters(SendSmsFragmentNew.newBundle(listEmployee, this@HappyBirthdayDialog.getString(R.string.happy_birthday)))
                            .start(SendSmsFragmentNew::class.java)
                }

            }
            tvSendGift.setOnClickListener(giftListener)
            // Tapping anywhere on the root view, outside the buttons and name, dismisses the
            // dialog.
            view.setOnClickListener { dismiss() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý hiệu ứng mảnh giấy màu
     */
    private fun processConfetti() {
        try {
            // frmConfetti has width 0 until it is laid out, and the confetti source needs its real
            // width, so setup waits for the first global layout.
            frmConfetti.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the setup runs once, even though layout passes repeat.
                    frmConfetti.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Collects 45 bitmaps, nine shapes in each of five colors, as the pool the
                    // generator draws from.
                    val bitmaps = ArrayList<Bitmap>()
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_blue)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_blue)))

                    // Pink
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_pink)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_pink)))

                    // Yellow
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_yellow)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_yellow)))

                    // Violet
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_violet)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_violet)))

                    // Cyan
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_cyan)))
                    bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_cyan)))


                    /**
                     * For every instantiation, ConfettiView requires a ConfettoGenerator, a ConfettiSource,
                     * and a ConfettiManager.
                     */
                    val generator = ConfettoGenerator {
                        // Each new confetto uses a bitmap picked uniformly at random from the 45
                        // using the library's Random.
                        BitmapConfetto(bitmaps[it.nextInt(bitmaps.size)])
                    }
                    // Emits along a horizontal line from x 0 to the container's width, placed one
                    // confetti size above the top edge so pieces enter from off screen.
                    val confettiSource = ConfettiSource(0, -resources.getDimensionPixelSize(R.dimen.size_confetti), frmConfetti.width, -resources.getDimensionPixelSize(R.dimen.size_confetti))
                    // Horizontal speed is 0 plus or minus the normal speed, and vertical speed is
                    // fast plus or minus normal. The start angle is 180 plus or minus 180 degrees,
                    // which covers 0 to 360. There is no initial burst; pieces are emitted at 10
                    // per second for 10000 ms, about 100 in total.
                    ConfettiManager(activity, generator, confettiSource, frmConfetti)
                            .setVelocityX(0f, resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat())
                            .setVelocityY(
                                    resources.getDimensionPixelOffset(R.dimen.default_velocity_fast).toFloat(),
                                    resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat())
                            .setInitialRotation(180, 180)
                            .setRotationalAcceleration(360f, 180f)
                            .setTargetRotationalVelocity(360f)
                            .setNumInitialCount(0)
                            .setEmissionDuration(10000L)
                            .setEmissionRate(10f)
                            .animate()
                }
            })
        } catch (e: Exception) {
            // Exceptions from registering the listener land here. Exceptions thrown later, inside
            // onGlobalLayout, are not covered by this try.
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy về id layout
     * @return: int
     */
    override fun getLayoutId(): Int {
        // The kotlinx synthetic imports bind tvName, tvAge, tvPosition, tvSendGift, tvSendSms and
        // frmConfetti to this layout.
        return R.layout.dialog_happy_birthday_v2
    }
}
