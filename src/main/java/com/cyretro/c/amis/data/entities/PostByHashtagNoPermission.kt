/*
 * Newsfeed item holding a post count that starts at zero and always reporting item type 0.
 */
package com.cyretro.c.amis.data.entities

import com.cyretro.c.amis.data.entities.newsfeed.IBaseNewsFeedItem

class PostByHashtagNoPermission : IBaseNewsFeedItem {

    var noPermissionPostCount: Int = 0

    override fun getItemType(): Int {
        return 0
    }

}
