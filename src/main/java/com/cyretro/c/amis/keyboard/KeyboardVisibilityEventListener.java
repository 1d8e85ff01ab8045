package com.cyretro.c.amis.keyboard;

/**
 * Implementations get true when the keyboard opens, false when it closes.
 */
public interface KeyboardVisibilityEventListener {

  /**
   * Called when the visibility of the keyboard is changed.
   *
   * @param isOpen True if keyboard is shown, false if hidden.
   */
  void onVisibilityChanged(boolean isOpen);
}
