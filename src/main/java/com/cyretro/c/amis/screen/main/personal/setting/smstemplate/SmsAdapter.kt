/*
 * Binds a list of SMS templates to item_sms rows, showing each name (hidden when showTitle is
 * false) and its message content, with @mentions colored blue through HTML. Tapping a row passes
 * its template to consumer. The adapter reads list directly, so the owner must change that same
 * list and then notify the adapter.
 */
package com.cyretro.c.amis.screen.main.personal.setting.smstemplate

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.smstemplate.SmsTemplate

import java.util.regex.Pattern

class SmsAdapter(var showTitle: Boolean = true,val list: List<SmsTemplate>,val consumer: (SmsTemplate) -> Unit) :
    RecyclerView.Adapter<SmsAdapter.ViewHolder>() {
    /**
     * Matches '@' followed by one or more letters, digits, underscores or hyphens; group 1 is the
     * whole mention.
     */
    var mentionPattern: Pattern = Pattern.compile("(@[A-Za-z0-9_-]+)")
    private fun getStringReplacement(position: Int): StringBuffer {
        val stringVal =  list[position].tempateMessageContent ?: ""
        val stringBuffer = StringBuffer(stringVal)
        val matcher = mentionPattern.matcher(stringBuffer.toString())
        val replacementBuffer = StringBuffer(stringBuffer.length)
        while (matcher.find()) {
            matcher.appendReplacement(replacementBuffer, "<font color=\"#2680EB\">" + matcher.group(1) + "</font>")
        }
        matcher.appendTail(replacementBuffer)
        return replacementBuffer
    }

    override fun getItemCount(): Int {
        return list.size
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // set ten mo ta
            holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
                list[position].tempateMessageName
            holder.itemView.findViewById<TextView>(R.id.tvTitle).visibility = if(showTitle) View.VISIBLE else View.GONE
            val test= getStringReplacement(position)
            holder.itemView.findViewById<TextView>(R.id.tvContent).text=Html.fromHtml(test.toString())
            // The template is looked up by the position captured at bind time, at the moment of
            // the tap.
            holder.itemView.setOnClickListener {
                consumer(list[position])
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sms, parent, false)
        return ViewHolder(v)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
