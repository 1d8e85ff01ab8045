/*
 * Lists the sources of a feature image, each with a fixed integer code from 1 to 4.
 */
package com.cyretro.c.amis.data.entities.newsfeed

enum class EFeatureImageEnum(val code:kotlin.Int) {
    FromComputer(1),
    FromPost(2),
    FromAlbum(3),
    FromMisa(4)
}
