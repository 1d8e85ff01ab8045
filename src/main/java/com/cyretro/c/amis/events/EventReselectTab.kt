package com.cyretro.c.amis.events

import com.cyretro.c.amis.screen.main.ETabSelect

/**
 * Class : [EventReselectTab]
 * Event load lại dữ liệu tab
 */
class EventReselectTab(val typeTab: ETabSelect)
