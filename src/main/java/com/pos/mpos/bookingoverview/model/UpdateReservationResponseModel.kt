/*
 * Holds a reservation update reply: its status, message, nested TicketDetails and slot type. Every
 * field defaults to null.
 */
package com.pos.mpos.bookingoverview.model

data class UpdateReservationResponseModel(
	val status: Long? = null,
	val message: String? = null,
	val ticket_details: TicketDetails? = null,
	val slotType: String? = null
)
