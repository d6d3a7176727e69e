/*
 * Renders one horizontal row of time slots for the cart item at mainPosition, drawing the chosen
 * slot in the custom theme's primary colour and greying out slots that are unavailable or full.
 * Each bind reads the shared calendar and totalSelectedTickets, which setCalendarAndTotalCount
 * replaces before redrawing. A tap on a slot that passes the availability and capacity checks
 * stores its index in selectedPos and reports the slot with mainPosition to DateSelectedCallback.
 * Rows are redrawn only by setSelection, setCalendarAndTotalCount or resetSlots, so the tap itself
 * does not restyle the row.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.timeslot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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
import com.pos.mpos.shop.ticketlisting.shoppingcart.DateSelectedCallback;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class EditCartTicketTimeSlotCombiTicketListAdapter extends
        RecyclerView.Adapter<EditCartTicketTimeSlotCombiTicketListAdapter.MyView> {
    ArrayList<TimeSlot> timeSlots;
    private Context context;
    boolean isSelected;
    /**
     * -1 means no slot is chosen; bind and click compare row indexes against this value.
     */
    int selectedPos = -1;
    long totalSelectedTickets;
    Calendar calendar;
    /**
     * True when at least one slot is not of type "specific". It then decides for every row whether
     * the from-time and middle icon are shown.
     */
    boolean isNotSpecific = false;
    /**
     * Index of the owning cart item, passed back unchanged with each selection so the callback
     * knows which item's slot changed.
     */
    int mainPosition;

    private DateSelectedCallback dateSelectedCallback;

    public EditCartTicketTimeSlotCombiTicketListAdapter(
            int mainPosition, ArrayList<TimeSlot> timeSlots, Context context, Calendar calendar, long totalSelectedTickets, DateSelectedCallback callback) {
        this.mainPosition = mainPosition;
        this.timeSlots = timeSlots;
        this.context = context;
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        this.dateSelectedCallback = callback;
        // The loop stops at the first non-"specific" type, compared case-insensitively. A list
        // made only of "specific" slots leaves the flag false.
        for (TimeSlot slot : timeSlots) {
            if (!slot.getType().equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Both values feed isTimeSlotAvailable during bind and click, so the full redraw re-evaluates
     * every slot against the new date and ticket count.
     */
    public void setCalendarAndTotalCount(Calendar calendar, long totalSelectedTickets) {
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        notifyDataSetChanged();
    }

    public TimeSlot getSelectedTimeSlot() {
        // Falls back to the first slot when nothing is selected or selectedPos points past the
        // end, as can happen after resetSlots gives a shorter list. An empty list still throws
        // from get(0).
        if (selectedPos == -1 || selectedPos > timeSlots.size() - 1) {
            return timeSlots.get(0);
        } else {
            return timeSlots.get(selectedPos);
        }
    }

    /**
     * Replaces the list without touching selectedPos. The flag can only be set to true here, so a
     * false-to-true change is possible but not the reverse.
     */
    public void resetSlots(ArrayList<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
        for (TimeSlot slot : timeSlots) {
            if (!slot.getType().equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Reads only selectedPos, so the caller must make sure a valid selection exists first. The
     * same holds for the two methods below.
     */
    public TimeSlot getSelectedTimeSlot(long total_prev_selected_ticket) {
        return timeSlots.get(selectedPos);
    }

    public String getSelectedTimeSlotAsString() {
        return timeSlots.get(selectedPos).toString();
    }

    public TimeSlot getLastTimeSlot() {
        return timeSlots.get(selectedPos);
    }

    /**
     * Unlike a tap, this restyles every row, so the highlight follows pos at once. It does not
     * call the callback.
     */
    public void setSelection(int pos) {
        this.selectedPos = pos;
        notifyDataSetChanged();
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
        // A "specific" slot shows "-:-" in place of its from-time, and only the to-time carries a
        // value.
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
        TypedValue typedValue = new TypedValue();
        holder.itemView.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        // Default styling: primary-colour background and white text for the selected row, white
        // background and grey text for the others. The checks below may override this.
        holder.itemView.setBackgroundColor(selectedPos != ii ? context.getResources().getColor(R.color.white) : ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
        holder.tvFromTime.setTextColor(selectedPos == ii ? Color.WHITE : context.getResources().getColor(R.color.grey_500));
        holder.tvToTime.setTextColor(selectedPos == ii ? Color.WHITE : context.getResources().getColor(R.color.grey_500));

        // The availability check runs after the default colours so that it wins. An unavailable
        // slot is greyed even when it is the selected one.
        if (!timeSlots.get(ii).isTimeSlotAvailable(timeSlots.get(ii), calendar, totalSelectedTickets)) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
            holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            Drawable colorDrawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
            holder.ivMiddle.setImageDrawable(colorDrawable);
        } else if (ii != selectedPos &&
                timeSlots.get(ii).getTotal_capacity() -
                        (timeSlots.get(ii).getBookings()
                                + timeSlots.get(ii).getOffline_bookings()
                                + timeSlots.get(ii).getBlocked()) <= 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
            holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            Drawable colorDrawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
            holder.ivMiddle.setImageDrawable(colorDrawable);
        } else {
            Drawable colorDrawable;
            colorDrawable = (ii == selectedPos) ? context.getResources().getDrawable(R.drawable.ic_remove_white) : context.getResources().getDrawable(R.drawable.ic_remove_grey);
            holder.ivMiddle.setImageDrawable(colorDrawable);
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
                    // -1 is RecyclerView's no-position value, seen while the holder is detached or
                    // a layout update is pending, and indexing with it would throw.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // The tap accepts only what bind draws as selectable: the slot must be
                    // available for the current calendar and ticket count, and must have remaining
                    // capacity above 0.
                    if (timeSlots.get(getAdapterPosition()).isTimeSlotAvailable(timeSlots.get(getAdapterPosition()), calendar, totalSelectedTickets)) {
                        if ((timeSlots.get(getAdapterPosition()).getTotal_capacity() - (timeSlots.get(getAdapterPosition()).getBookings() + timeSlots.get(getAdapterPosition()).getOffline_bookings() + timeSlots.get(getAdapterPosition()).getBlocked())) > 0) {
                            selectedPos = getAdapterPosition();
                            dateSelectedCallback.onSlotSelected(timeSlots.get(getAdapterPosition()), mainPosition);
                        }
                    }
                }
            });

        }

    }

}
