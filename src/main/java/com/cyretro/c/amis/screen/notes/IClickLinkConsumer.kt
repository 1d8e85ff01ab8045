/*
 * Navigation targets for tapped links: a group by id, or a post.
 */
package com.cyretro.c.amis.screen.notes

interface IClickLinkConsumer {
    fun toGroupDetail(id: Int)
    fun toPostDetail(postId: Int, inGroup: Boolean)
}
