/*
 * Assigns each screen kind an integer code; codes skip 3, so ordinal and value differ.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

enum class EScreenProcess(val value: Int) {
    ICON_TEXT(0),
    EDIT_TEXT(1),
    LIST(2),
    TABLE(4),
    AUTO_INCREMENT(5),
    HEADER(6),
    BOTTOM(7),
    WEBVIEW(8),
    PERCENT(9),
    EMAIL(10),
    FORMULA(11),
    EMPTY(29834),
}
