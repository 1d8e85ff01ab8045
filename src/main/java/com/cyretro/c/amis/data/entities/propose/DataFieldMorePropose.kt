/*
 * Links a data field name to a file id; instances compare by identity.
 */
package com.cyretro.c.amis.data.entities.propose

class DataFieldMorePropose(
    var nameDataField: String? = null,
    var idFile: String? = null
)
