/*
 * Shows each Booking from the map-backed list as an order summary row, with nested lists for its
 * item types and per-ticket extra options. Each ViewHolder sets up its nested RecyclerViews once
 * in its constructor. populateRow casts the row object to Booking and fills the title, venue and,
 * for reservations, the date and time slot. It then sums the prices and the cashier discount to
 * show either a struck-through total with a discounted total, or the total alone. The constructor
 * stores the Context in a static field that populateRow reads, so an adapter must be built before
 * any row is populated.
 */
package com.pos.mpos.shop.ordercompleted;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ordercompleted.extraoptions.OrderItemExtraOptionsAdapter;
import com.pos.mpos.shop.ticketlisting.LinkedHashMapAdapter;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.util.LinkedHashMap;

public class OrderItemAdapter extends LinkedHashMapAdapter {
    /**
     * Static and shared by every adapter and holder, so the most recently constructed adapter's
     * context is the one used for the discount label.
     */
    static Context context;
    @Override
    public LinkedHashMapAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because the RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_payment_single_order_item, parent, false);
        return new ViewHolder(v);
    }

    public OrderItemAdapter(Context context, LinkedHashMap data) {
        super(context, data);
        // Needed because the static nested ViewHolder has no reference to the adapter and still
        // has to resolve the discount string.
        OrderItemAdapter.context = context;
    }

    public static class ViewHolder extends LinkedHashMapAdapter.ViewHolder {
        TextView orderTicketTitle;
        TextView orderVenueName;
        TextView orderDate;
        TextView orderTimeSlot;
        TextView tvDateLabel;
        TextView tvTicketPrice;
        TextView tvTicketDiscountAmount;
        TextView tvTicketDiscountedPrice;
        RecyclerView orderItemTypes;
        RecyclerView rvExtraOptions;

        public ViewHolder(View itemView) {
            super(itemView);
            orderTicketTitle = itemView.findViewById(R.id.orderTicketTitle);
            tvDateLabel = itemView.findViewById(R.id.tvDateLabel);
            tvTicketPrice = itemView.findViewById(R.id.tvTicketPrice);
            tvTicketDiscountedPrice = itemView.findViewById(R.id.tvTicketDiscountedPrice);
            tvTicketDiscountAmount = itemView.findViewById(R.id.tvTicketDiscountAmount);
            orderVenueName = itemView.findViewById(R.id.orderVenueName);
            orderDate = itemView.findViewById(R.id.orderDate);
            orderTimeSlot = itemView.findViewById(R.id.orderTimeSlot);
            orderItemTypes = itemView.findViewById(R.id.orderItemTypes);
            // The nested lists have nested scrolling turned off, so the outer list handles the
            // scrolling.
            orderItemTypes.setHasFixedSize(true);
            orderItemTypes.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            orderItemTypes.setNestedScrollingEnabled(false);
            rvExtraOptions = itemView.findViewById(R.id.rvExtraOptions);
            rvExtraOptions.setHasFixedSize(true);
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rvExtraOptions.setNestedScrollingEnabled(false);

            // Click handling is left to the base holder, which is registered as the row's
            // listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void populateRow(Object object) {
            // Any row value that is not a Booking throws ClassCastException here.
            Booking order = (Booking) object;
            BookingItemTypeAdapter adapter = new BookingItemTypeAdapter(order);
            orderItemTypes.setAdapter(adapter);
            // When the options are null or empty, the list is only hidden, so a recycled holder
            // keeps its previous adapter while invisible.
            if (order.getPer_ticket_extra_options() != null && order.getPer_ticket_extra_options().size() > 0) {
                OrderItemExtraOptionsAdapter mOrderItemExtraOptionsAdapter = new OrderItemExtraOptionsAdapter(order.getPer_ticket_extra_options(), itemView.getContext());
                rvExtraOptions.setAdapter(mOrderItemExtraOptionsAdapter);
                rvExtraOptions.setVisibility(View.VISIBLE);
            }
            else {
                rvExtraOptions.setVisibility(View.GONE);
            }
            // The translation lookup is keyed by ticket id, and the plain title is passed as the
            // fallback text.
            orderTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(order.getTicket().getDetails().getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, order.getTicket().getDetails().getTitle()));
            orderVenueName.setText(order.getTicket().getDetails().getVenue_name());
            // For reservations, date and time slot are shown; visibility is set for both
            // reservations and non-reservations.
            if(order.getTicket().getDetails().getIs_reservation() == 1){
                orderDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(order.getSelectedDate()));
                // The time slot text is set when the ticket has time slots and cleared
                // otherwise.
                if(order.getTicket().getTime_slots_all_days() !=null) {
                    orderTimeSlot.setText(AppUtil.getFullDaySlot(order.getSelectedTimeSlot()));
                } else {
                    // Clearing matters because holders are recycled, and a slot left over from an
                    // earlier row would otherwise stay visible.
                    orderTimeSlot.setText("");
                }
                tvDateLabel.setVisibility(View.VISIBLE);
                orderDate.setVisibility(View.VISIBLE);
                orderTimeSlot.setVisibility(View.VISIBLE);
            }else{
                tvDateLabel.setVisibility(View.GONE);
                orderDate.setVisibility(View.GONE);
                orderTimeSlot.setVisibility(View.GONE);
            }
            // tvPriceA: total price including extra options, tvPriceB: total cashier discount
            double tvPriceA = 0;
            double tvPriceB = 0;
            // Example: one detail with count 2, price_after_discount 10.0, cashier discount 3.0
            // and one option with count 2 at 1.5 gives tvPriceA = 20 + 3 = 23 and tvPriceB = 3.
            // The cashier amount is added once per detail and is not multiplied by the count.
            for(int i = 0; i<order.getBookingType().getBookingDetails().size(); i++){
                tvPriceA += order.getBookingType().getBookingDetails().get(i).getCount() * order.getBookingType().getBookingDetails().get(i).getPrice_after_discount();
                tvPriceB += order.getBookingType().getBookingDetails().get(i).getCashierDiscountPerTypeAmount();
                for(int j = 0; j<order.getBookingType().getBookingDetails().get(i).getExtra_options().size(); j++){
                    for(int k = 0; k<order.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().size(); k++){
                        tvPriceA += order.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getCount()
                                * order.getBookingType().getBookingDetails().get(i).getExtra_options().get(j).getOptions().get(k).getPrice();
                    }
                }
            }

            // Per-ticket options are added once per booking and do not depend on any type's count.
            if (order.getPer_ticket_extra_options() != null) {
                for(int j = 0; j<order.getPer_ticket_extra_options().size(); j++){
                    for(int k = 0; k<order.getPer_ticket_extra_options().get(j).getOptions().size(); k++){
                        tvPriceA += order.getPer_ticket_extra_options().get(j).getOptions().get(k).getCount()
                                * order.getPer_ticket_extra_options().get(j).getOptions().get(k).getPrice();
                    }
                }
            }
            // Continuing the example, 20 is shown as the discounted price and 23 is shown struck
            // through. A zero or negative discount total shows only tvPriceA.
            if(tvPriceB >0){
                tvTicketDiscountedPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tvPriceA - tvPriceB)));
                tvTicketDiscountAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tvPriceB))
                        +" "+context.getString(R.string.discount_applied));
                tvTicketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tvPriceA)));
                // The strike flag is ORed in and stays set on a recycled view, and the other
                // branch hides this view rather than removing the flag.
                tvTicketPrice.setPaintFlags(tvTicketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvTicketPrice.setVisibility(View.VISIBLE);
                tvTicketDiscountAmount.setVisibility(View.VISIBLE);
            }
            else{
                tvTicketPrice.setVisibility(View.GONE);
                tvTicketDiscountAmount.setVisibility(View.GONE);
                tvTicketDiscountedPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(tvPriceA)));
            }

        }
    }
}
