/*
 * Shows a conversation's attachments in a two-page pager with a tab bar that stays in step with
 * it. newInstance stores the conversation and starting tab in fields, and onViewCreated reads them
 * to build two AttachmentChatFragment pages that differ only in their boolean argument. Tapping a
 * tab header moves the pager, and the pager's page listener recolours the tabs, so taps and swipes
 * both end in selectTabBar. Any exception during setup or recolouring goes to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.chat

import android.view.View
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.base.BaseFragment
import com.milatro.messaging.Conversation
import kotlinx.android.synthetic.main.fragment_attachment_info.*

class AttachmentInfoFragment : BaseFragment() {

    // Page indexes. They match the order of listFragment in onViewCreated, so the image page must
    // stay first.
    companion object {
        const val TAB_IMAGE = 0
        const val TAB_ATTACHMENT = 1

        fun newInstance(conversation: Conversation? = null, currentTab: Int?): AttachmentInfoFragment {
            val attachmentInfoFragment = AttachmentInfoFragment()
            // These fields are only read in onViewCreated, so they must be set before the view is
            // created.
            attachmentInfoFragment.conversation = conversation
            attachmentInfoFragment.currentTab = currentTab
            return attachmentInfoFragment
        }
    }

    override fun getTAG(): String = AttachmentInfoFragment::class.java.simpleName

    override fun getLayout(): Int = R.layout.fragment_attachment_info
    var conversation: Conversation? = null
    var currentTab: Int? = null

    override fun initView(rootView: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val listFragment: ArrayList<com.cyretro.c.amis.base.fragments.BaseFragment<*>> = arrayListOf(
                AttachmentChatFragment.newInstance(conversation, false),
                AttachmentChatFragment.newInstance(conversation, true))

            // activity!! throws if the fragment is detached. The catch below hands that to
            // MISACommon.handleException, and the pager is then left without pages.
            val viewPager = ViewPagerBaseAdapter(activity!!.supportFragmentManager, listFragment)
            viewpager.adapter = viewPager
            // A null currentTab opens the image page (0). Passing 1 opens the attachment page.
            viewpager.currentItem = (currentTab ?: 0).toInt()
            // This call is needed because the page listener is added further down, after
            // currentItem is set, so it never sees this first selection.
            selectTabBar((currentTab ?: 0).toInt())
            rlImage.onClick {
                MISACommon.disableView(it)
                // Only the pager is moved here. The tab colours change through onPageSelected
                // below.
                viewpager.currentItem = TAB_IMAGE
            }
            rlAttachment.onClick {
                MISACommon.disableView(it)
                viewpager.currentItem = TAB_ATTACHMENT
            }
            ivBack.onClick {
                // Back pops the fragment manager's back stack rather than closing the activity.
                fragmentManager?.popBackStack()
            }
            viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // This keeps the tab highlight correct after swipes as well as after tab taps.
                    selectTabBar(position)
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onBackPressed() {

    }

    private fun selectTabBar(tab: Int) {
        try {
            // Only 0 counts as the image tab. Any other value, such as 1 or 5, highlights the
            // attachment tab.
            if (tab == TAB_IMAGE) {
                tvImage.setTextColor(ContextCompat.getColor(context!!, R.color.textBlue))
                viewImage.visible()
                viewAttachment.gone()
                tvAttachment.setTextColor(
                    ContextCompat.getColor(
                        context!!, R.color.textBlack
                    )
                )
            } else {
                tvImage.setTextColor(ContextCompat.getColor(context!!, R.color.textBlack))
                viewImage.gone()
                viewAttachment.visible()
                tvAttachment.setTextColor(
                    ContextCompat.getColor(
                        context!!, R.color.textBlue
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
