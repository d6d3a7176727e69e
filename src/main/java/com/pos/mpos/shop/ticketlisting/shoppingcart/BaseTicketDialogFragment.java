package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.app.DialogFragment;

import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.util.List;

/**
 * Base for dialogs that show one ticket: registers for ticket events while the dialog is resumed,
 * as BaseTicketFragment does for ticket screens. Events a dialog has no use for are ignored here;
 * a dialog overrides the ones it reacts to.
 */
public abstract class BaseTicketDialogFragment extends DialogFragment implements TicketManager.TicketManagerListener {

    /**
     * Registration on resume is paired with removal on stop, so a dialog gets ticket events only
     * between the two.
     */
    @Override
    public void onResume() {
        super.onResume();
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    /**
     * Newly added details go through the same path as changed ones, so a dialog only needs to
     * override onTicketDetailsChanged.
     */
    @Override
    public void onTicketDetailsAdded(Ticket.Details ticketDetails) {
        onTicketDetailsChanged(ticketDetails);
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details ticketDetails) {
        // a dialog without ticket-detail views ignores the change
    }

    @Override
    public void onTicketChanged(Ticket ticket) {
        // a dialog without listing views ignores the change
    }

    @Override
    public void onCategoryChanged(TicketCategory ticketCategory) {
        // dialogs show no categories
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {
        // dialogs show no cluster lists
    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId) {
        // a dialog without time slots ignores the change
    }

    @Override
    public void onAllTicketLoaded() {
        // nothing to refresh in a dialog
    }

    @Override
    public void onTranslatedCategory(String languageKey, long categoryId, TicketCategory ticketCategory) {
        // dialogs show no categories
    }

    @Override
    public void onTranslatedTicketDetails(String languageKey, long ticketId, long categoryId, Ticket ticket) {
        // a dialog without translated texts ignores the change
    }
}
