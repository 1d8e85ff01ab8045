/*
 * Renders the HTML document held in an InputConfig's data type setting into a WebView row, and on
 * a long press hands the raw document text to copyConsumer. Binding first swaps each "<br>" for
 * "</br>", passes the result through getHtmlData, then loads it as UTF-8 HTML with no base URL.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.View
import android.webkit.WebView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.c.amis.extensions.getHtmlData

class ProcessItemWebViewDelegate(
    itemView: View,
    val isScreenDetail: Boolean,
    val listData: ArrayList<InputConfig>
) : BaseViewHolder<InputConfig>(itemView) {
    /**
     * Assigned by the owner of the holder; while it is null, a long press copies nothing.
     */
    var copyConsumer: ((String) -> Unit)? = null
    override fun bindData(entity: InputConfig, position: Int) {
        try {
            val document = entity.dataTypeSetting?.document?.replace(
                "<br>",
                "</br>"
            )
            // A null document or null HTML result loads an empty page, so the WebView does not keep
            // whatever it showed before.
            document?.getHtmlData()?.let {
                itemView.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                    null,
                    it,
                    "text/html",
                    "UTF-8",
                    null
                )
            } ?: itemView.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                null,
                "",
                "text/html",
                "UTF-8",
                null
            )
            itemView.findViewById<WebView>(R.id.webView).setOnLongClickListener {
                // The text passed on is the original document, not the tag-swapped copy that was
                // loaded into the WebView.
                entity.dataTypeSetting?.document?.let { text ->
                    copyConsumer?.invoke(text)
                }
                // Returning false leaves the long click unconsumed, so the view's default
                // long-press handling still runs after the callback.
                return@setOnLongClickListener false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
