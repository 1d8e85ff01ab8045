/*
 * Skeleton fragment that gives the base fragment a new TemplatePresenter and the
 * fragment_contact_detail layout id. Its initView does no setup, so the screen has only what the
 * layout itself declares.
 */
package com.cyretro.c.amis.screen.templatefragments

import android.view.View
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment

class TemplateFragment : BaseFragment<TemplatePresenter>(), ITemplateView {
    override fun getPresenter(): TemplatePresenter {
        return TemplatePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_contact_detail
    }

    override fun initView(view: View) {

    }


}
