/*
 * Renders the time slots offered while editing a cart item in ShoppingCartEditItemDialog,
 * highlighting the selected slot and greying slots that are unavailable or have no room left.
 * Capacity checks take the dialog's myCalendar date, formatted with LocaleUtil's
 * distributor-time-zone format, and call cartCount for that date and slot. The count of tickets
 * the cart already holds is added back to the slot's remaining capacity. Selection made by a tap
 * or by setSelection updates selectedPos and then reports the new index through
 * TimeSlotSelectionChanged.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartEditItemDialog;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class EditCartTimeSlotListAdapter extends
        RecyclerView.Adapter<EditCartTimeSlotListAdapter.MyView> {
    ArrayList<TimeSlot> timeSlots;
    private Context context;
    boolean isSelected;
    /**
     * Supplies myCalendar and cartCount for the capacity checks. Selection changes are reported to
     * shoppingCartEditItemDialog, which is a separate constructor argument.
     */
    ShoppingCartEditItemDialog fragment;
    /**
     * -1 means no slot is chosen. The getters then fall back to the first slot.
     */
    int selectedPos = -1;
    long totalSelectedTickets;
    Calendar calendar;
    ShoppingCartEditItemDialog shoppingCartEditItemDialog;
    boolean isNotSpecific = false;

    public EditCartTimeSlotListAdapter(ShoppingCartEditItemDialog fragment,
                                       ArrayList<TimeSlot> productList, Context context, Calendar calendar, long totalSelectedTickets, ShoppingCartEditItemDialog shoppingCartEditItemDialog) {
        this.timeSlots = productList;
        this.context = context;
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        this.shoppingCartEditItemDialog = shoppingCartEditItemDialog;
        this.fragment = fragment;
        // Sets isNotSpecific once, when any slot's type is not "specific" (ignoring case). For the
        // adapter's lifetime it then decides whether from-time and middle icon are shown.
        for (int i = 0; i < productList.size(); i++) {
            if (!productList.get(i).getType().equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setCalendarAndTotalCount(Calendar calendar, long totalSelectedTickets) {
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        notifyDataSetChanged();
    }

    public TimeSlot getSelectedTimeSlot() {
        // Returns the first slot until something is selected, so callers always get a slot back
        // from a non-empty list.
        if (selectedPos == -1) {
            return timeSlots.get(0);
        } else {
            return timeSlots.get(selectedPos);
        }
    }

    public TimeSlot getSelectedTimeSlot(long total_prev_selected_ticket) {
        if (selectedPos == -1) {
            return timeSlots.get(0);
        } else {
            return timeSlots.get(selectedPos);
        }
    }

    public String getSelectedTimeSlotAsString() {
        if (selectedPos == -1) {
            return timeSlots.get(0).toString();
        } else {
            return timeSlots.get(selectedPos).toString();
        }
    }

    /**
     * Redraws all rows and then notifies the dialog, so a selection set in code reaches the dialog
     * just as a tap does. The value of pos is passed through as given.
     */
    public void setSelection(int pos) {
        this.selectedPos = pos;
        notifyDataSetChanged();
        shoppingCartEditItemDialog.TimeSlotSelectionChanged(pos);
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent,
                                     int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_slot_horizontal_item, parent, false);

        return new MyView(itemView);
    }

    @Override
    public void onBindViewHolder(final MyView holder, int ii) {

        holder.tvFromTime.setText(timeSlots.get(ii).getFrom_time());
        if (timeSlots.get(ii).getType().equalsIgnoreCase("specific")) {
            holder.tvFromTime.setText("-:-");
        }
        if (isNotSpecific) {
            holder.tvFromTime.setVisibility(View.VISIBLE);
            holder.ivMiddle.setVisibility(View.VISIBLE);
        } else {
            holder.tvFromTime.setVisibility(View.GONE);
            holder.ivMiddle.setVisibility(View.GONE);
        }
        holder.tvToTime.setText(timeSlots.get(ii).getTo_time());

        int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
        holder.itemView.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
        // This assignment decides the default background: primary colour for the selected row,
        // white for the others.
        holder.itemView.setBackgroundColor(selectedPos != ii ? context.getResources().getColor(R.color.white) : colorPrimary);
        holder.tvFromTime.setTextColor(selectedPos == ii ? Color.WHITE : context.getResources().getColor(R.color.grey_500));
        holder.tvToTime.setTextColor(selectedPos == ii ? Color.WHITE : context.getResources().getColor(R.color.grey_500));


        // Unavailability overrides every other style, selected or not, because this branch is
        // checked first.
        if (!timeSlots.get(ii).isTimeSlotAvailable(timeSlots.get(ii), calendar, totalSelectedTickets)) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
            holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            Drawable colorDrawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
            holder.ivMiddle.setImageDrawable(colorDrawable);
        } else if (ii == selectedPos) {
            Drawable colorDrawable = context.getResources().getDrawable(R.drawable.ic_remove_white);
            holder.ivMiddle.setImageDrawable(colorDrawable);
        } else {

            Calendar selected_MyCalendar_for_cart = fragment.myCalendar;

            // This local double shadows the field. The field is the value that went into
            // isTimeSlotAvailable above, while this cart count applies only to the capacity test
            // below.
            double totalSelectedTickets = fragment.cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(fragment.myCalendar.getTime()), timeSlots.get(ii));

            // Tickets already in the cart for this date and slot are added back to the remaining
            // capacity. For example, 50 - (30 + 15 + 5 - 2) = 2 > 0, so the row stays selectable,
            // while without cart tickets the result 0 would grey it.
            if ((timeSlots.get(ii).getTotal_capacity() - (timeSlots.get(ii).getBookings() + timeSlots.get(ii).getOffline_bookings() + timeSlots.get(ii).getBlocked() - totalSelectedTickets)) > 0) {
                Drawable colorDrawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
                holder.ivMiddle.setImageDrawable(colorDrawable);

            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
                holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
                holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
                Drawable colorDrawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
                holder.ivMiddle.setImageDrawable(colorDrawable);

            }
        }


    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public class MyView extends RecyclerView.ViewHolder {

        public TextView tvFromTime;
        public TextView tvToTime;
        ImageView ivMiddle;
        public CardView cardView;

        public MyView(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            tvFromTime = view.findViewById(R.id.tvFromTime);
            tvToTime = view.findViewById(R.id.tvToTime);
            ivMiddle = view.findViewById(R.id.ivMiddle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the holder has no adapter position (-1), for example
                    // during removal, since indexing with it would throw.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // The availability check and the capacity test with cart tickets added back
                    // repeat the bind rules, so a tap is accepted only on a row drawn as
                    // selectable.
                    if (timeSlots.get(getAdapterPosition()).isTimeSlotAvailable(timeSlots.get(getAdapterPosition()), calendar, totalSelectedTickets)) {
                        Calendar selected_MyCalendar_for_cart = fragment.myCalendar;

                        double totalSelectedTickets = fragment.cartCount(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(fragment.myCalendar.getTime()), timeSlots.get(getAdapterPosition()));

                        if ((timeSlots.get(getAdapterPosition()).getTotal_capacity() - (timeSlots.get(getAdapterPosition()).getBookings() + timeSlots.get(getAdapterPosition()).getOffline_bookings() + timeSlots.get(getAdapterPosition()).getBlocked() - totalSelectedTickets)) > 0) {
                            // Redraws the previously selected row before moving the index, then
                            // redraws the new one, so only those two rows are rebound rather than
                            // the whole list.
                            notifyItemChanged(selectedPos);
                            selectedPos = getAdapterPosition();
                            notifyItemChanged(selectedPos);
                            // The dialog is told only after selectedPos is updated, so any call
                            // back into getSelectedTimeSlot returns the newly tapped slot.
                            shoppingCartEditItemDialog.TimeSlotSelectionChanged(selectedPos);

                        }
                    }
                }
            });
        }

    }

}
