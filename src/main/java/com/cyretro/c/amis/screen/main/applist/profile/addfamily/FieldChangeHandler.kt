/*
 * Field-editor callback that copies the edited value and text into the tracked config and sets the
 * entity's change state. It then hands the config to the fragment's mapParam and refreshes
 * whichever adapter the fragment is showing.
 */
package com.cyretro.c.amis.screen.main.applist.profile.addfamily

import com.cyretro.c.amis.data.entities.profile.EStateMaster
import com.cyretro.c.amis.data.entities.profile.GroupFieldConfig

class FieldChangeHandler(
    private val config: GroupFieldConfig,
    private val fragment: ProfileGridFragment
) :
    (GroupFieldConfig) -> Unit {
    override fun invoke(entity: GroupFieldConfig) {
        onValueChanged(entity)
    }

    fun onValueChanged(entity: GroupFieldConfig) {
        config.value = entity.value
        config.valueText=entity.valueText
        // For example, with oldValue "A", editing to "B" sets the fragment's state, and editing
        // back to "A" resets it to NONE.
        entity.state = if (entity.value == config.oldValue) EStateMaster.NONE.value else fragment.state
        fragment.mapParam(config)
        // The adapter that is refreshed depends on whether the fragment is showing child group
        // configs.
        if (fragment.isListGroupConfigChild) {
            fragment.adapter.notifyDataSetChanged()
        } else {
            fragment.adapterItem?.notifyDataSetChanged()
        }
    }
}
