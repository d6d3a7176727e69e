/*
 * Immutable data class of date, timeslot and bookings strings, with generated equality.
 */
package com.pos.mpos.guestmanifest.model

data class GuestManifestBookingListModel(val date: String, val timeslot: String, val bookings: String)
