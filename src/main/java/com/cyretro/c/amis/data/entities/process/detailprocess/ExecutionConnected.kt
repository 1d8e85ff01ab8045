package com.cyretro.c.amis.data.entities.process.detailprocess

/**
 * Every property is a nullable var defaulting to null, so an instance can be built empty and
 * filled later. Data-class equality compares all of them, including the Any? fields.
 */
data class ExecutionConnected(
	var Attachments: Any? = null,
	var ConnectWesignID: Int? = null,
	var CreatedBy: Any? = null,
	var CreatedDate: String? = null,
	var DocumentID: String? = null,
	var DocumentParticipants: String? = null,
	var EditVersion: Any? = null,
	var InputCode: String? = null,
	var ModifiedBy: String? = null,
	var ModifiedDate: String? = null,
	var Name: String? = null,
	var OldData: Any? = null,
	var PassWarningCode: Any? = null,
	var Payload: Any? = null,
	var ProcessExecutionID: Int? = null,
	var ProcessStepID: String? = null,
	var SenderIdSign: String? = null,
	var SenderNameSign: String? = null,
	var State: Int? = null,
	var Status: Int? = null,
	var SyncDocumentID: String? = null,
	var TenantID: String? = null
)
