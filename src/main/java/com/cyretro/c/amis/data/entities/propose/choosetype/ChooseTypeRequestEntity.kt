package com.cyretro.c.amis.data.entities.propose.choosetype

/**
 * Both lists default to null; callers must tell absence apart from an empty list.
 */
data class ChooseTypeRequestEntity(
    var ListFavourite: ArrayList<RequestCategory>? = null,
    var ListGroup: ArrayList<Group>? = null
)
