/*
 * Lists three run modes, each tied to a fixed integer in value.
 */
package com.cyretro.c.amis.data.entities.process.addprocess.param

enum class ERunType(val value: Int) {
    RUN(1),
    RUN_AUTO(2),
    RUN_RECOMMEND(3);
}
