package com.cyretro.c.amis.customview.reaction

/**
 * A reaction offered by ReactionView: its LikeType code and its picture.
 */
class Emotion(val type: Int, val image: Int)
