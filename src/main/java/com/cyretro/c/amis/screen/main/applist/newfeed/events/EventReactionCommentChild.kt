package com.cyretro.c.amis.screen.main.applist.newfeed.events

import com.cyretro.c.amis.data.entities.newsfeed.CommentItemEntity

/**
 * Sự kiện tương tác bình luận phản hồi
 *
 */
class EventReactionCommentChild(val commentItemEntity: CommentItemEntity)
