package com.cyretro.c.amis.screen.main.applist.newfeed.events

/**
 * sự kiện làm mới màn hình danh sách
 */
class RefreshListData
