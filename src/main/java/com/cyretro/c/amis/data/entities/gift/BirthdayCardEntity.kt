package com.cyretro.c.amis.data.entities.gift

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor for this
 * class.
 */
class BirthdayCardEntity(
    var ID: String? = null,
    var Sender: String? = null,
    var Receiver: String? = null,
    var TemplateCardType: Int? = null,
    var ContentCardWishes: String? = null,
    var ContentCardThanks: String? = null,
    var CreatedDate: String? = null
)
