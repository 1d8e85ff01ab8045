package com.milatro.video;

/**
 * Whether a stream carries audio and video.
 */
public class MilatroStreamConfig {
    public boolean audio = true;
    public boolean video = true;
}
