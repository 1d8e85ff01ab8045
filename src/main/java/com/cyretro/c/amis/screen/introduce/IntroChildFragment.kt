/*
 * Shows one intro page, an image with a title and a description, using values that newInstance
 * stores and initView draws once the layout exists.
 */
package com.cyretro.c.amis.screen.introduce

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import kotlinx.android.synthetic.main.fragment_intro_child.view.*

class IntroChildFragment : BaseFragment<IntroducePresenter>(), IIntroduceContract.IIntroduceView {


    companion object {
        /**
         * The values go into plain fields rather than a Bundle, so they exist only on the instance
         * this method returns.
         */
        fun newInstance(drawableID: Int, title: String, description: String): IntroChildFragment {
            val introChildFragment = IntroChildFragment()
            introChildFragment.drawableID = drawableID
            introChildFragment.description = description
            introChildFragment.title = title
            return introChildFragment
        }
    }

    // Stays 0 until newInstance sets it; a null title or description is shown as empty text.
    private var drawableID: Int = 0
    private var title: String? = null
    private var description: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_intro_child

    override fun getPresenter(): IntroducePresenter = IntroducePresenter(this,compositeDisposable)


    override fun initView(view: View) {
        try {
            // Reads through this.view rather than the view parameter, and the !! throws when it is
            // null, which the catch then reports.
            this.view!!.ivIntro.setImageResource(drawableID)
            this.view!!.tvDescription.text = description ?: ""
            this.view!!.tvTitle.text = title ?: ""
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
