package com.cyretro.c.amis.data.entities.newsfeed

    /**
     * Each list holds posts of one type; any may be null.
     */
    class SearchPostByTypeResult ( var PostNews: ArrayList<PostEntity>? = null,
    var PostStatus: ArrayList<PostEntity>? = null,
    var PostInnovation: ArrayList<PostEntity>? = null,
    var PostPoll: ArrayList<PostEntity>? = null
    )
