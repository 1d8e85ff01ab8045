package com.cyretro.c.amis.screen.main.applist.newfeed.events

/**
 * sự kiện lãm mới màn việc cần làm
 */
class EventUpdateNeedToDo
