/*
 * Sets the process execution title and shows it in tvTitle, rendered as compact HTML.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.c.amis.R

class SetTitleAction(private val fragment: ProcessDetailFragment) : (String) -> Unit {
    override fun invoke(title: String) {
        fragment.mPresenter.mData?.processExecution?.processExecutionTitle = title
        // Throws if the fragment has no view.
        fragment.view!!.findViewById<TextView>(R.id.tvTitle).text =
            HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT)
        fragment.adapter?.notifyDataSetChanged()
    }
}
