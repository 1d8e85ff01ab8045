/*
 * Holds one process execution record read from JSON with Gson. Every property is nullable and
 * defaults to null, so a missing key leaves null. By default, unannotated properties such as
 * ConnectWesignID match keys by their own name.
 */
package com.cyretro.c.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

/**
 * Any? properties keep whatever JSON value arrives. With Gson's default handling an object becomes
 * a map, an array becomes a list, and a number becomes a Double, so 3 reads as 3.0.
 */
data class ExecutionConnected(
	@SerializedName("Attachments") var attachments: Any? = null,
	var ConnectWesignID: Int? = null,
	@SerializedName("CreatedBy") var createdBy: Any? = null,
	@SerializedName("CreatedDate") var createdDate: String? = null,
	@SerializedName("DocumentID") var documentID: String? = null,
	var DocumentParticipants: String? = null,
	@SerializedName("EditVersion") var editVersion: Any? = null,
	@SerializedName("InputCode") var inputCode: String? = null,
	@SerializedName("ModifiedBy") var modifiedBy: String? = null,
	@SerializedName("ModifiedDate") var modifiedDate: String? = null,
	@SerializedName("Name") var name: String? = null,
	var OldData: Any? = null,
	var PassWarningCode: Any? = null,
	var Payload: Any? = null,
	@SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
	@SerializedName("ProcessStepID") var processStepID: String? = null,
	var SenderIdSign: String? = null,
	var SenderNameSign: String? = null,
	@SerializedName("State") var state: Int? = null,
	@SerializedName("Status") var status: Int? = null,
	var SyncDocumentID: String? = null,
	@SerializedName("TenantID") var tenantID: String? = null
)
