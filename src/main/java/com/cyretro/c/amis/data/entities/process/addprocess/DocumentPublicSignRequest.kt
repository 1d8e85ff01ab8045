/*
 * Holds six mutable, nullable properties, all defaulting to null, so it can be built empty.
 */
package com.cyretro.c.amis.data.entities.process.addprocess

data class DocumentPublicSignRequest (
    var appCode: Any? = null,
    var appSubSystem: Any? = null,
    var id: String? = null,
    var name: String? = null,
    var status: Any? = null,
    var syncDocumentID: Any? = null
)
