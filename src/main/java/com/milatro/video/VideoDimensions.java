package com.milatro.video;

/**
 * Width and height of captured video, in pixels.
 */
public class VideoDimensions {
    public final int width;
    public final int height;

    public VideoDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
