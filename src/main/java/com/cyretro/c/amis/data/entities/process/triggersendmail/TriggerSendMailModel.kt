package com.cyretro.c.amis.data.entities.process.triggersendmail

/**
 * Both fields are required; the ListDataMail reference is fixed, but its contents can change.
 */
data class TriggerSendMailModel(
    val IsTriggerSendMail: Boolean,
    val ListDataMail: ArrayList<DataMail>
)
