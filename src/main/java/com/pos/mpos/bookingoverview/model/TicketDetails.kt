/*
 * Holds a ticket's reservation date, time range, timeslot and arrival status with its message.
 * Every field is nullable and defaults to null.
 */
package com.pos.mpos.bookingoverview.model

data class TicketDetails(
	val reservation_date: String? = null,
	val from_time: String? = null,
	val to_time: String? = null,
	val timeslot: String? = null,
	val arrival_status: Long? = null,
	val arrival_message: String? = null
)
