/*
 * Stores a typed value in the fragment's adapter row whose inputCode matches this action's config,
 * marks the form as edited through inputForm, and redraws the list.
 */
package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.addprocess.InputConfig

    class InputValueAction(
        private val fragment: ProcessDetailFragment,
        private val config: InputConfig
    ) : (String) -> Unit {

        override fun invoke(value: String) {
            setInputValue(value)
        }

        private fun setInputValue(value: String?) {
            fragment.inputForm = true

            val data = fragment.adapter?.data
            // find updates only the first matching row. If there is no match or no adapter,
            // nothing is stored, but inputForm is still set.
            val inputValue = data?.find { it.inputCode == config.inputCode }?.inputValue
            inputValue?.valueInput = value

            fragment.adapter?.notifyDataSetChanged()
        }
    }
