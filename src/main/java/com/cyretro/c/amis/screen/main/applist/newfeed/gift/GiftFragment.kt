/*
 * Shows one gift card as a pager item. newInstance stores a gift type and a click callback in
 * plain fields. initView maps the type to an icon and a card background color, then wires the icon
 * so a tap reports the type back through the callback. getCardView exposes the card to outside
 * code, but only while the fragment's view exists.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.splash.ISplashContract
import com.cyretro.c.amis.screen.splash.SplashPresenter

class GiftFragment : BaseFragment<SplashPresenter>(), ISplashContract.ISplashView {
    /**
     * Receives the gift type when the gift image is tapped. When it is null, a tap only runs the
     * disableView call.
     */
    private var listener: ((Int) -> Unit)? = null
    companion object {
        /**
         * Gift type codes 1 to 6. Each one selects a matching ic_gift_N drawable and bg_giftN
         * color in initView.
         */
        const val GIFT_1: Int = 1
        const val GIFT_2: Int = 2
        const val GIFT_3: Int = 3
        const val GIFT_4 : Int = 4
        const val GIFT_5 : Int = 5
        const val GIFT_6 : Int = 6

        /**
         * Sets the fields directly on the new instance, so type must be set here before the view
         * is built for initView to see it.
         */
        fun newInstance(type: Int,listener:((Int) -> Unit)?): GiftFragment {
            var fragment: GiftFragment = GiftFragment()
            fragment.type = type
            fragment.listener = listener
            return fragment
        }

    }
    /**
     * Defaults to 0, which matches no GIFT_ constant, so the layout's own image and color would
     * stay.
     */
    private var type: Int = 0
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivGift).setOnClickListener {
                // The tapped view is passed to disableView before the callback runs.
                MISACommon.disableView(it)
                listener?.invoke(type)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            // For example, type 3 sets ic_gift_3 on ivGift and bg_gift3 on cardView. Any value
            // outside 1 to 6 skips every branch.
            when (type) {
                GIFT_1 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivGift)
                        .setImageResource(R.drawable.ic_gift_1)
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift1))
                }
                GIFT_2 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivGift)
                        .setImageResource(R.drawable.ic_gift_2)
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift2))
                }
                GIFT_3 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivGift)
                        .setImageResource(R.drawable.ic_gift_3)
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift3))
                }

                GIFT_4 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivGift)
                        .setImageResource(R.drawable.ic_gift_4)
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift4))
                }

                GIFT_5 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivGift)
                        .setImageResource(R.drawable.ic_gift_5)
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift5))
                }

                GIFT_6 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivGift)
                        .setImageResource(R.drawable.ic_gift_6)
                    requireView().findViewById<CardView>(R.id.cardView)
                        .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift6))
                }
            }
            // The click listener is attached after the visuals are set, and it is attached even
            // when no branch matched.
            initListener()
        }catch (e:Exception){
            // Failures in view lookup, resource loading or listener setup end up here, leaving the
            // item partly styled.
            MISACommon.handleException(e)
        }
    }


    override fun getPresenter(): SplashPresenter = SplashPresenter(this, compositeDisposable)

    override fun getLayoutId(): Int = R.layout.item_pager_send_gift
    /**
     * requireView throws when no view exists, so call this only between view creation and
     * destruction.
     */
    fun getCardView(): CardView? {
        return requireView().findViewById(R.id.cardView)
    }

}
