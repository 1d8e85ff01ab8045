package com.cyretro.c.amis.keyboard;

/**
 * Handle that stops delivery of the keyboard visibility callback when unregistered.
 */
public interface Unregistrar {

  /**
   * Call this method to unregister the keyboard visibility callback.
   */
  void unregister();
}
