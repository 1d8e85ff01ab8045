/*
 * When invoked, stacks the face-choosing screen into the host's face container, passing whether a
 * face is already set and a callback that re-fetches the person once that screen reports back.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp

import com.cyretro.c.amis.R
import com.cyretro.c.amis.screen.main.personal.timekeeping.chooseface.ChooseFaceFragment

internal class OpenChooseFaceAction(private val fragment: TimeKeepingOnAppFragment) : () -> Unit {
    override fun invoke() {
        fragment.navigator.addFragment(R.id.frFaceData, ChooseFaceFragment.newInstance(fragment.isSettingFace(), false, RefreshPersonCallback(fragment)))
    }
}
