/*
 * Styles a mention in a TextView and, when it is tapped, opens the author profile of the matching
 * mentioned user. The click finds the first MentionUser whose fullName equals comment[0], wraps
 * its userID and that name into a UserInfoNewFeed, and passes it as JSON under USER_OBJECT.
 * Drawing uses the given color resource with no underline, in bold when isBold is set.
 */
package com.cyretro.c.amis.common

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity

class MentionClickSpan(
    private val textView: TextView,
    private val comment: Array<String>,
    private val listMentionsTemps: ArrayList<MentionUser>,
    private val context: Context,
    private val color: Int,
    private val isBold: Boolean
) : ClickableSpan() {
    override fun onClick(p0: View) {
        try {
            val intent = Intent(textView.context, AuthorProfileActivity::class.java)
            intent.putExtra(
                AuthorProfileActivity.USER_OBJECT,
                MISACommon.convertObjectToJson(UserInfoNewFeed(listMentionsTemps.first { it ->
                    it.fullName == comment[0] }.userID, null, comment[0]))
            )
            textView.context.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.color = ContextCompat.getColor(context, color)
        textPaint.isUnderlineText = false
        if (isBold) {
            textPaint.typeface = Typeface.DEFAULT_BOLD
        } else {
            textPaint.typeface = Typeface.DEFAULT
        }
    }
}
