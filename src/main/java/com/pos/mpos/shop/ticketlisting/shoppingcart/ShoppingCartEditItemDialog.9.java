package com.pos.mpos.shop.ticketlisting.shoppingcart;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.model.thirdparty.Price;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.BookingObject;
import com.pos.mpos.shop.ticketlisting.ticketdetail.extraptions.editextraoptions.EditPerAgeOrPerTicketAdapter;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit dialog for one shopping-cart booking: keeps a running cart total in totalPrice and shows it
 * in cartTotalPrice, with per-ticket extra options listed under llExtrOption.
 */
public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment implements View.OnClickListener,
        ApiResponseListener, SubCombiTicketListener {

    public Booking booking;
    public ShoppingCartEditItemAdapter editItemAdapter;
    private TextView cartTotalPrice;
    private LinearLayout llExtrOption;
    private RecyclerView extraOptionList;
    private double totalPrice;
    public View rootView;
    private Context dialogContext;
    public ProgressBarDialog progressBarDialog;
    private EditPerAgeOrPerTicketAdapter editPerAgeOrPerTicketAdapter;


    @Override
    public void onReserveError(JSONObject dataObject, VolleyError volleyError, Booking booking,
                               RecyclerView.ViewHolder holder, View finalItemCount) {
        // errorMessage takes precedence over message; with neither key a generic server error is
        // shown. A JSONException is only printed, so no message appears.
        if (dataObject.has("errorMessage"))
            try {
                Snackbar.make(rootView, dataObject.getString("errorMessage"),
                        Snackbar.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else if (dataObject.has("message"))
            try {
                Snackbar.make(rootView, dataObject.getString("message"), Snackbar.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else
            Snackbar.make(rootView, getString(R.string.server_error), Snackbar.LENGTH_SHORT).show();
    }

    private void setExtraOptionsAdapter() {
        editPerAgeOrPerTicketAdapter = new EditPerAgeOrPerTicketAdapter(editItemAdapter.getPost_orders().getExtraOptionsPerTicket(),
                getActivity(), booking, getTicketCount(), true, this.rootView, this);
        extraOptionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        extraOptionList.setNestedScrollingEnabled(false);
        extraOptionList.setAdapter(editPerAgeOrPerTicketAdapter);
        extraOptionList.setHasFixedSize(true);
    }

    public void setPerTicketExtraOptions() {
        // The list is shown whenever per-ticket options exist; only with no tickets are they
        // cleared first, so stale counts never stay in the total.
        if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size() > 0 && getTicketCount() > 0) {
            llExtrOption.setVisibility(View.VISIBLE);
            setExtraOptionsAdapter();
        } else if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size() > 0) {
            // no tickets selected: clear the per-ticket extra options before showing them
            resetPerTicketExtraOptions();
            // The adapter is rebuilt after the reset so it receives the zeroed counts and a ticket
            // count of 0.
            setExtraOptionsAdapter();
            llExtrOption.setVisibility(View.VISIBLE);
        } else llExtrOption.setVisibility(View.GONE);
    }

    private void resetPerTicketExtraOptions() {
        double extraPriceToRemove = 0;
        for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
            for (int j = 0; j < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); j++) {
                if (editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().get(j).getCount() > 0)
                    extraPriceToRemove += editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                            .get(j).getCount() * editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                            .get(j).getPrice();
                // Counts are zeroed after their price is added to extraPriceToRemove, so the
                // removal uses the counts as they were.
                editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().get(j).setCount(0L);
            }
        }
        // Removes only the price of options that had a count, e.g. 2 options at 3.5 and 1 at 4
        // take 11 off the total.
        addTotalPrice(extraPriceToRemove, 0);
    }

    // replaces the old amount with the new one in the running total and shows it
    public void addTotalPrice(double old, double newPrice) {
        // Works as a delta: subtracting old and adding newPrice lets callers move a line from one
        // amount to another, e.g. total 50, old 10, new 15 gives 55.
        totalPrice = totalPrice - old + newPrice;
        cartTotalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
    }

    private long getTicketCount() {
        long ticketCount = 0;
        // Sums the counts of all booking lines; an empty list gives 0, which sends
        // setPerTicketExtraOptions down the reset branch.
        for (int i = 0; i < editItemAdapter.getPost_orders().getBookingList().size(); i++)
            ticketCount = ticketCount + editItemAdapter.getPost_orders().getBookingList().get(i).getCount();
        return ticketCount;
    }

    @Override
    public void onTranslatedCategory(String string, long categoryId, TicketCategory ticketCategory) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets ticket) {

    }

    public void setTotalPrice() {
        totalPrice = 0;
        for (int i = 0; i < booking.getBookingType().getBookingDetails().size(); i++) {
            // Booking list and booking details are read by the same index i, so the booking list
            // must hold at least as many entries as the booking details or this throws.
            totalPrice = totalPrice + (editItemAdapter.getPost_orders().getBookingList().get(i).getCount() *
                    booking.getBookingType().getBookingDetails().get(i).getPrice_after_discount());

            // Extra options attached to a booking line only count while that line has tickets; a
            // zero count drops them from the total without resetting their own counts.
            if (editItemAdapter.getPost_orders().getBookingList().get(i).getCount() > 0) {
                for (int j = 0; j < editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().size(); j++) {
                    for (int k = 0; k < editItemAdapter.getPost_orders().getBookingList().get(i)
                            .getExtraOptions().get(j).getOptions().size(); k++) {
                        totalPrice = totalPrice + editItemAdapter.getPost_orders().getBookingList().get(i).getExtraOptions().get(j)
                                .getOptions().get(k).getCount() * editItemAdapter.getPost_orders().getBookingList().get(i)
                                .getExtraOptions().get(j).getOptions().get(k).getPrice();
                    }
                }
            }
        }
        // Per-ticket extra options are added whatever the ticket count, so callers rely on
        // resetPerTicketExtraOptions to zero them when no tickets are chosen.
        for (int i = 0; i < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().size(); i++) {
            for (int j = 0; j < editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions().size(); j++)
                totalPrice = totalPrice + editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                        .get(j).getCount() * editItemAdapter.getPost_orders().getExtraOptionsPerTicket().get(i).getOptions()
                        .get(j).getPrice();
        }
        setTotalPrice(totalPrice);
    }


    @Override
    public void onCancelTicketError(JSONObject dataObject, VolleyError volleyError,
                                    Booking booking, RecyclerView.ViewHolder holder, View finalItemCount) {

    }

    @Override public void onCancelTicketReservation(JSONObject dataObject, Booking booking, RecyclerView.ViewHolder holder, View finalItemCount) {

    }



    private class SavingAsync extends AsyncTask<Void, Void, Void> {
        String referenceNumber = null;
        String thidrPartyOrderId;
        List<Price> prices;
        boolean isAnyDataRemove = false;
        JSONObject jsonObject;
        String bookingId;

        public SavingAsync(JSONObject jsonObject, String bookingId, List<Price> prices,
                           String thidrPartyOrderId) {
            this.jsonObject = jsonObject;
            this.bookingId = bookingId;
            this.prices = prices;
            this.thidrPartyOrderId = thidrPartyOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier progress dialog is hidden before a new one replaces the shared
            // progressBarDialog field, so only one is shown.
            hideProgressBar();
            progressBarDialog = new ProgressBarDialog(dialogContext);
            // getActivity() is dereferenced here, so the task must start while the fragment is
            // attached.
            progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
        }
    }


}
