package com.cyretro.c.amis.customview.bottomnavigation

/**
 * One tab of CustomBottomNavigation: its title, its icon when not selected and when selected,
 * the count on its badge (0 hides it) and whether it is the selected tab.
 */
open class NavigationObject(
    var text: String?,
    var imageUnSelect: Int,
    var imageSelect: Int,
    var count: Int,
    var isSelect: Boolean
)
