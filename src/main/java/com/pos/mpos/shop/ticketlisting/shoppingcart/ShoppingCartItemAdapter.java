/*
 * Binds bookings from an ordered map into cart rows. Each row shows the ticket title, venue,
 * reservation date and slot, a nested list of ticket types, an optional list of per-ticket extra
 * options, and a price total with any cashier discount. Tapping a row that is not a combi ticket
 * hands the booking and its position to the fragment's edit dialog. Any single-item change also
 * asks the fragment to re-check whether the cart is empty.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.LinkedHashMapAdapter;
import com.pos.mpos.shop.ticketlisting.shoppingcart.extraoptions.ShoppingCartExtraOptionsAdapter;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.LinkedHashMap;

public class ShoppingCartItemAdapter extends LinkedHashMapAdapter {

    /**
     * notifySingleItemChanged skips the empty-cart check when this is null.
     */
    private ShoppingCartFragment fragment;


    public ShoppingCartItemAdapter(Context context, LinkedHashMap<String, Booking> itemMap,ShoppingCartFragment fragment) {
        super(context, itemMap);
        this.fragment = fragment;
    }

    /**
     * The empty-cart check runs after the base class has applied the item change.
     */
    @Override
    public void notifySingleItemChanged(Object item, Long status,boolean clearSelectedPositions ) {
        super.notifySingleItemChanged(item, status,clearSelectedPositions);

        if(fragment!=null)
            fragment.checkEmptyCart();
    }

    /**
     * The id is the distributor reference parsed as a long. A reference that is not a decimal
     * number throws NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Long.valueOf(((Booking) getItem(position)).getDistributorReference());
    }

    @Override
    public LinkedHashMapAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_single_shoppingcart_item, parent, false);
        return new ShoppingCartItemAdapter.ViewHolder(v);
    }

    public class ViewHolder extends LinkedHashMapAdapter.ViewHolder {

        final CardView shoppingCartItem;
        final View newCartItemIndicator;
        final TextView ticketTitle;
        final TextView ticketVenueName;
        final TextView ticketDate;
        final TextView ticketTimeSlot;
        final RecyclerView ticketTypeList;

        final RecyclerView rvExtraOptions;
        final LinearLayout llEditTicket;
        final TextView tvDateLabel;
        final LinearLayout totalPriceLinearLayout;
        final TextView tvTicketDiscountedPrice;
        final TextView tvTicketDiscountAmount;
        final TextView tvTicketPrice;
        final TextView tvPriceLabel;



        public ViewHolder(View itemView) {
            super(itemView);
            shoppingCartItem = itemView.findViewById(R.id.shoppingCartItem);
            newCartItemIndicator = itemView.findViewById(R.id.newCartItemIndicator);
            ticketTitle = itemView.findViewById(R.id.ticketTitle);
            ticketVenueName = itemView.findViewById(R.id.ticketVenueName);
            tvDateLabel = itemView.findViewById(R.id.tvDateLabel);
            ticketDate = itemView.findViewById(R.id.ticketDate);
            ticketTimeSlot = itemView.findViewById(R.id.ticketTimeSlot);
            ticketTypeList = itemView.findViewById(R.id.ticketTypeList);
            tvPriceLabel = itemView.findViewById(R.id.tvPriceLabel);
            rvExtraOptions = itemView.findViewById(R.id.rvExtraOptions);
            llEditTicket = itemView.findViewById(R.id.llEditTicket);
            totalPriceLinearLayout = itemView.findViewById(R.id.totalPriceLinearLayout);
            tvTicketDiscountedPrice = itemView.findViewById(R.id.tvTicketDiscountedPrice);
            tvTicketPrice = itemView.findViewById(R.id.tvTicketPrice);
            tvTicketDiscountAmount = itemView.findViewById(R.id.tvTicketDiscountAmount);

            // With nested scrolling off, the ticket-type and extra-option lists move with the
            // outer cart list instead of scrolling on their own.
            ticketTypeList.setHasFixedSize(true);
            ticketTypeList.setLayoutManager(new LinearLayoutManager(context));
            ticketTypeList.setNestedScrollingEnabled(false);

            rvExtraOptions.setHasFixedSize(true);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));
            rvExtraOptions.setNestedScrollingEnabled(false);

            // Row taps are handled by onClick below.
            itemView.setOnClickListener(this);


            //Prices are hidden while the voucher scanner is active
            if(PrioScannerFragment.VoucherException.voucherException){
                // The flag is read once, when the holder is created. A recycled holder keeps this
                // visibility even if the flag changes later.
                tvPriceLabel.setVisibility(View.GONE);
                totalPriceLinearLayout.setVisibility(View.GONE);
            }
            else{
                tvPriceLabel.setVisibility(View.VISIBLE);
                totalPriceLinearLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void populateRow(Object newItem) {
            Booking booking = (Booking) newItem;

            // A null booking leaves the row showing whatever it was last bound to.
            if(booking == null)
                return;

            // Combi tickets hide the edit link, and onClick ignores them as well.
            if(booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET) {
                llEditTicket.setVisibility(View.GONE);
            } else {
                llEditTicket.setVisibility(View.VISIBLE);
            }


            // A new adapter is made on every bind, so a recycled row never shows the previous
            // booking's types.
            ShoppingCartTicketTypeAdapter shoppingCartTicketTypeAdapter = new ShoppingCartTicketTypeAdapter(booking, context);
            ticketTypeList.setAdapter(shoppingCartTicketTypeAdapter);

            if(booking.getPer_ticket_extra_options() != null && booking.getPer_ticket_extra_options().size()>0)
            {
                ShoppingCartExtraOptionsAdapter shoppingCartExtraOptionsAdapter = new ShoppingCartExtraOptionsAdapter(booking.getPer_ticket_extra_options(), context);
                rvExtraOptions.setAdapter(shoppingCartExtraOptionsAdapter);

                rvExtraOptions.setVisibility(View.VISIBLE);
            }
            else
                rvExtraOptions.setVisibility(View.GONE);


            ticketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(booking.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, booking.getTicket().getDetails().getTitle()));

            ticketVenueName.setText(booking.getTicket().getDetails().getVenue_name());

            // The venue line is hidden when the venue name is empty.
            ticketVenueName.setVisibility(ticketVenueName.getText().equals("")?View.GONE:View.VISIBLE);


            // Only reservation tickets show a date and slot. The slot text is set only when the
            // ticket has all-day time slots, and is cleared otherwise.
            if(booking.getTicket().getDetails().getIs_reservation() == 1) {
                ticketDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(booking.getSelectedDate()));

                if(booking.getTicket().getTime_slots_all_days() != null)
                    ticketTimeSlot.setText(AppUtil.getFullDaySlot(booking.getSelectedTimeSlot()));
                else
                    ticketTimeSlot.setText("");
                ticketTimeSlot.setVisibility(View.VISIBLE);
                ticketDate.setVisibility(View.VISIBLE);
                tvDateLabel.setVisibility(View.VISIBLE);
            } else {
                ticketTimeSlot.setVisibility(View.GONE);
                ticketDate.setVisibility(View.GONE);
                tvDateLabel.setVisibility(View.GONE);
            }


            // Total = sum of count × price_after_discount for each booking detail, plus count ×
            // price of each option under each detail, plus the per-ticket options below. Example:
            // 2 × 15.00 + 1 × 10.00 + one option 2 × 3.00 gives 46.00. With a 5.00 cashier
            // discount the row shows 41.00, with 46.00 struck through.
            double totalPrice = 0.0;
            double totalTicketDiscount  = 0.0;
            for(int x=0;x<booking.getBookingType().getBookingDetails().size();x++) {
                totalPrice += booking.getBookingType().getBookingDetails().get(x).getCount() * booking.getBookingType().getBookingDetails().get(x).getPrice_after_discount();
                // The cashier discount is added per detail as given and is not multiplied by the
                // detail's count.
                totalTicketDiscount += booking.getBookingType().getBookingDetails().get(x).getCashierDiscountPerTypeAmount();
                for(int y =0;y<booking.getBookingType().getBookingDetails().get(x).getExtra_options().size();y++)
                    for(int z=0;z<booking.getBookingType().getBookingDetails().get(x).getExtra_options().get(y).getOptions().size();z++)
                        totalPrice+= booking.getBookingType().getBookingDetails().get(x).getExtra_options().get(y).getOptions().get(z).getCount()*booking.getBookingType().getBookingDetails().get(x).getExtra_options().get(y).getOptions().get(z).getPrice();

            }

            // Skipped when the per-ticket options are null, like the check above that guards the
            // adapter.
            if(booking.getPer_ticket_extra_options() != null)
            for(int g = 0;g<booking.getPer_ticket_extra_options().size();g++) {
                for(int g1 = 0;g1<booking.getPer_ticket_extra_options().get(g).getOptions().size();g1++) {
                    totalPrice+= booking.getPer_ticket_extra_options().get(g).getOptions().get(g1).getCount()*booking.getPer_ticket_extra_options().get(g).getOptions().get(g1).getPrice();
                }
            }


                // The strike-through flag is only ever added. The else branch hides tvTicketPrice
                // instead of clearing the flag, so a recycled row never shows an undiscounted
                // price struck through.
                if(totalTicketDiscount>0) {
                    tvTicketDiscountedPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice-totalTicketDiscount)));

                    tvTicketDiscountAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalTicketDiscount)) + " " + context.getString(R.string.discount_applied));

                    tvTicketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
                    tvTicketPrice.setPaintFlags(tvTicketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    tvTicketPrice.setVisibility(View.VISIBLE);
                    tvTicketDiscountAmount.setVisibility(View.VISIBLE);
                } else {
                    tvTicketPrice.setVisibility(View.GONE);
                    tvTicketDiscountAmount.setVisibility(View.GONE);
                    tvTicketDiscountedPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(totalPrice)));
                }



        }

        @Override
        public void onClick(View v) {

            Booking booking =(Booking) getItem(getAdapterPosition());
            // Combi rows open no edit dialog.
            if(booking.getTicket().getDetails().getProduct_type() == Ticket.Details.COMBI_TICKET)
                return;

            if(booking != null) {

                // Third-party tickets can be edited only while the connectivity check reports
                // online. Otherwise a snackbar explains why and no dialog opens.
                if(booking.getTicket().getDetails().getThird_party_ticket() == 1 && !NetworkUtil.getConnectivityStatusString(context)){
                    Snackbar.make(v,context.getString(R.string.you_have_to_be_online_to_edit_ticket),Snackbar.LENGTH_LONG).show();
                    return;
                }

                // The booking is passed as a Serializable, together with its adapter position,
                // under fixed string keys.
                Bundle bundle = new Bundle();
                bundle.putSerializable("booking", booking);
                bundle.putInt("positionSelectedFromCart",getAdapterPosition());

                fragment.showDialog(bundle);

            }
        }
    }
}
