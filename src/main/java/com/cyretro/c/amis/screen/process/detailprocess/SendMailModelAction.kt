package com.cyretro.c.amis.screen.process.detailprocess

import com.cyretro.c.amis.data.entities.process.triggersendmail.TriggerSendMailModel

/**
 * A singleton that accepts a possibly null TriggerSendMailModel. Invoking it forwards to
 * onTriggerSendMailModel, whose body is empty, so the call has no effect.
 */
object SendMailModelAction : (TriggerSendMailModel?) -> Unit {
    override fun invoke(model: TriggerSendMailModel?) {
        onTriggerSendMailModel(model)
    }

    private fun onTriggerSendMailModel(model: TriggerSendMailModel?) {
    }
}
