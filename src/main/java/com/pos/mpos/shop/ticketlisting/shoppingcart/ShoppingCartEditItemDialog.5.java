package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.view.View;

import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.editextraoptions.EditPerAgeOrPerTicketAdapter;
import com.pos.mpos.utils.ApiResponseListener;

/**
 * This will show the dialog for updating the particular booking
 */

public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment
		implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {

	public ShoppingCartEditItemAdapter editItemAdapter;
	public Booking                      booking;

	private EditPerAgeOrPerTicketAdapter editPerAgeOrPerTicketAdapter;

	/**
	 * Checks every mandatory extra option, both the per-ticket ones and those on each booking, and
	 * marks each with an error code or clears it. Returns false if any mandatory option has fewer
	 * selected counts than tickets; a surplus count still passes.
	 */
	private boolean checkExtraOptions() {
		boolean isOk = true;

		if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size() > 0) {
			for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
				if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptional()
						== Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
					long totalOptionCounts = 0L;
					for (int j = 0;
							j < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); j++) {
						totalOptionCounts += editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
								.get(j).getCount();
					}

					// Per-ticket options are measured against the dialog's overall ticket count,
					// not a single booking's count.
					if (totalOptionCounts < getTicketCount()) {
						editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i)
								.setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
						isOk = false;
					} else {
						editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).setERROR(0);
					}

				}
			}
		}

		for (int i = 0; i < editItemAdapter.getPost_orders().getBookingList().size(); i++) {
			for (int j = 0; j < editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions()
					.size(); j++) {
				if (editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().get(j)
						.getOptional() == Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
					long totalOptionCounts = 0L;
					for (int k = 0; k < editItemAdapter.getPost_orders().getBookingList().get(i)
							.getExtraOptions().get(j).getOptions().size(); k++) {
						totalOptionCounts += editItemAdapter.getPost_orders().getBookingList().get(i)
								.getExtraOptions().get(j).getOptions().get(k).getCount();
					}
					// Per-booking options are measured against that booking's own count, e.g. 2
					// chosen for a booking of 3 flags the error.
					if (totalOptionCounts < editItemAdapter.getPost_orders().getBookingList().get(i).getCount()) {
						editItemAdapter.getPost_orders().getBookingList().get(i)
								.getExtraOptions().get(j)
								.setERROR(Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
						isOk = false;
					} else {
						editItemAdapter.getPost_orders().getBookingList().get(i)
								.getExtraOptions().get(j).setERROR(0);
					}

				}
			}
		}

		// The per-ticket adapter is refreshed only when this booking has per-ticket options;
		// otherwise it is not touched.
		if (booking.getPer_ticket_extra_options().size() > 0) {
			if (!isOk) {

				editPerAgeOrPerTicketAdapter.notifyDataSetChanged();
			}
		}

		// Lists are redrawn only on failure so the newly set error codes become visible.
		if (!isOk) {
			editItemAdapter.notifyDataSetChanged();

		}
		return isOk;
	}

	/**
	 * Finds the slot whose date and text both match, ignoring case, in the cached ticket for this
	 * booking. Returns null when no date or slot matches; the first match wins.
	 */
	public TimeSlot getSelectedUpdatedTimeSlot(Booking booking, String Date, String timeSlot) {
		TimeSlot selectedTimeSlot = null;
		Ticket   tempTicket       = TicketManager.getTicketMap().get(booking.getTicket().getTicket_id());
		for (int i = 0; i < tempTicket.getTime_slots_all_days().size(); i++) {
			if (tempTicket.getTime_slots_all_days().get(i).getDate().equalsIgnoreCase(Date)) {
				for (int j = 0; j < tempTicket.getTime_slots_all_days().get(i).getTimeslots().size(); j++) {
					if (tempTicket.getTime_slots_all_days().get(i).getTimeslots().get(j).toString()
							.equalsIgnoreCase(timeSlot)) {
						selectedTimeSlot = tempTicket.getTime_slots_all_days().get(i).getTimeslots().get(j);
						break;
					}
				}

			}
			// Stops scanning further dates once a slot is found, since the inner break leaves only
			// the slot loop.
			if (selectedTimeSlot != null) {
				break;
			}
		}
		return selectedTimeSlot;
	}
}
