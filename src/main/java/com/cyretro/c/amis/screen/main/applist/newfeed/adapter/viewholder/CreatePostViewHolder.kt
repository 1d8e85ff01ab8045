/*
 * Fills the create-post row of the news feed with the cached current user's avatar. A tap on the
 * prompt text goes to the adapter's ItemListener, and a tap on the avatar opens
 * AuthorProfileActivity for that same user. Both click handlers call MISACommon.disableView before
 * acting, and any exception during binding is passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.adapter.viewholder

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.c.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.c.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity

/**
 * consumer only receives the create-post tap; the avatar tap is handled entirely inside this
 * holder.
 */
class CreatePostViewHolder(itemView: View, val consumer: NewsFeedAdapter.ItemListener) :
    BaseViewHolder<IBaseNewsFeedItem>(itemView) {
    override fun bindData(entity: IBaseNewsFeedItem, position: Int) {
        try {
            with(itemView) {
                // Read once per bind and captured by the avatar click handler below, so that
                // handler uses the user seen at bind time.
                val currentUser = AppPreferences.cacheUser
                // A null full name becomes an empty string for the text avatar, and the image is
                // then requested by user ID on the same view.
                findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    currentUser.fullName ?: "",
                    ContextCompat.getColor(this.context, R.color.default_color_avatar)
                )
                    .setAvatarFromId(currentUser.userID)
                findViewById<TextView>(R.id.tvCreatePost).background = null
                findViewById<TextView>(R.id.tvCreatePost).setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.onClickCreatePost()
                }

                // Listeners are set again on every bind, replacing the ones from the row's
                // previous use.
                findViewById<AvatarView>(R.id.ivAvatar).setOnClickListener {
                    MISACommon.disableView(it)
                    val intent = Intent(
                        itemView.context,
                        AuthorProfileActivity::class.java
                    )
                    // The profile screen receives the user as the JSON of a UserInfoNewFeed built
                    // from the user ID and full name, with its second field left null.
                    intent.putExtra(
                        AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
                        UserInfoNewFeed(currentUser.userID,null,currentUser.fullName )
                    )
                    )
                    itemView.context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
