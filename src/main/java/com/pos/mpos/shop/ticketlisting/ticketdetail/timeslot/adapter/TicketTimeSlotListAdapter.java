/*
 * Shows a horizontal, selectable list of time slots in a RecyclerView and reports the chosen slot
 * back to TicketDetailFragment. Each bind draws one row from timeSlots: the selected row uses the
 * theme's primary colour, and rows that are unavailable or have no remaining capacity are drawn
 * grey. A click passes the same two checks before it moves selectedPos, redraws every row and
 * calls TimeSlotSelectionChanged with true, while setSelection calls it with false.
 * setCalendarAndTotalCount and resetSlots change the inputs to those checks and then redraw, and
 * resetSlots keeps the selection by matching the slot's text.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class TicketTimeSlotListAdapter extends RecyclerView.Adapter<TicketTimeSlotListAdapter.MyView> {
    /**
     * Slots in display order; adapter positions, selectedPos and the getters all index this list.
     */
    ArrayList<TimeSlot> timeSlots;
    private Context context;
    /**
     * Passed with calendar into isTimeSlotAvailable on every bind and click, so changing it
     * changes which rows can be picked.
     */
    long totalSelectedTickets;
    Calendar calendar;
    /**
     * -1 means no slot is selected; any other value is an index into timeSlots.
     */
    int selectedPos = -1;
    TicketDetailFragment ticketDetailFragment;
    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Every row's availability depends on both values, so the whole list is redrawn rather than
     * single rows.
     */
    public void setCalendarAndTotalCount(Calendar calendar, long totalSelectedTickets) {
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        notifyDataSetChanged();
    }

    public TimeSlot getSelectedTimeSlot() {
        TimeSlot ticketTimeSlot;
        // With no selection, or an index past the end (for example selectedPos 5 with 3 slots),
        // the first slot is returned, so the list must hold at least one slot.
        if (selectedPos == -1 || selectedPos > timeSlots.size() - 1) {
            ticketTimeSlot = timeSlots.get(0);
        } else {
            ticketTimeSlot = timeSlots.get(selectedPos);
        }
        return ticketTimeSlot;
    }
    /**
     * Replaces the list, but isNotSpecific is only ever set to true and never reset. It keeps its
     * value from earlier lists even if the new one has only "specific" slots. selectedPos moves
     * to the selected slot's place in the new list, or is cleared to -1 when it is not there.
     */
    public void resetSlots(ArrayList<TimeSlot> timeSlots){
        // Positions change when the list is replaced, so the selected slot is remembered by its
        // toString text and matched case-insensitively; null means there was no valid selection.
        String selected = selectedPos == -1 || selectedPos > this.timeSlots.size() - 1 ? null : this.timeSlots.get(selectedPos).toString();
        this.timeSlots = timeSlots;
        selectedPos = -1;
        // When selected is null the loop does not run; otherwise it stops at the first slot with
        // matching text.
        for (int i = 0; i < timeSlots.size() && selected != null; i++) {
            if (timeSlots.get(i).toString().equalsIgnoreCase(selected)) {
                selectedPos = i;
                break;
            }
        }
        // One slot whose type is not "specific" is enough to show the from time and middle icon on
        // every row.
        for (int i = 0; i < timeSlots.size(); i++) {
            if (!timeSlots.get(i).getType()
                    .equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Read in onBindViewHolder to show or hide tvFromTime and ivMiddle for all rows at once.
     */
    boolean isNotSpecific = false;
    /**
     * Indexes selectedPos directly with no -1 fallback, so call it only after a slot has been
     * selected.
     */
    public TimeSlot getSelectedTimeSlot(long capacity) {
        return timeSlots.get(selectedPos);
    }
    /**
     * Same precondition as above: selectedPos must point inside timeSlots.
     */
    public String getSelectedTimeSlotAsString(){
        return timeSlots.get(selectedPos).toString();
    }
    public TimeSlot getLastTimeSlot()
    {
        return  timeSlots.get(selectedPos);
    }
    public TicketTimeSlotListAdapter(ArrayList<TimeSlot> timeSlots, Context context, Calendar calendar, long totalSelectedTickets, TicketDetailFragment ticketDetailFragment) {
        this.timeSlots = timeSlots;
        this.context = context;
        this.calendar = calendar;
        this.totalSelectedTickets = totalSelectedTickets;
        this.ticketDetailFragment=ticketDetailFragment;
        // Same non-"specific" scan as in resetSlots, run once for the starting list.
        for (int i = 0; i < timeSlots.size(); i++) {
            if (!timeSlots.get(i).getType()
                    .equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
    }
    /**
     * Sets the selection without the availability and capacity checks a click makes, and reports
     * it to the fragment with false where a click passes true.
     */
    public void setSelection(int i)
    {
        selectedPos=i;
        notifyDataSetChanged();
        ticketDetailFragment.TimeSlotSelectionChanged(i,false);
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_slot_horizontal_item, parent, false);
        return new MyView(v); // pass the view to View Holder
    }

    // binds the list items to a view
    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // set the data in items

        holder.tvFromTime.setText(timeSlots.get(position).getFrom_time());
        // Slots of type "specific" show "-:-" in place of their from time.
        if (timeSlots.get(position).getType().equalsIgnoreCase("specific")) {
            holder.tvFromTime.setText("-:-");
        }
        if (isNotSpecific) {
            holder.tvFromTime.setVisibility(View.VISIBLE);
            holder.ivMiddle.setVisibility(View.VISIBLE);
        } else {
            holder.tvFromTime.setVisibility(View.GONE);
            holder.ivMiddle.setVisibility(View.GONE);
        }
        holder.tvToTime.setText(timeSlots.get(position).getTo_time());

        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = holder.itemView.getContext().getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

        // Selected row gets the custom theme's primary colour with white text; other rows get a
        // white background with grey text, which the branches below may override.
        holder.itemView.setBackgroundColor(selectedPos == position ? ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary() : context.getResources().getColor(R.color.white));
        holder.tvFromTime.setTextColor(selectedPos == position ? Color.WHITE :  context.getResources().getColor(R.color.grey_500));
        holder.tvToTime.setTextColor(selectedPos == position ? Color.WHITE :  context.getResources().getColor(R.color.grey_500));

        // A row is usable only when isTimeSlotAvailable is true and capacity remains: with total
        // 50, bookings 30, offline 10 and blocked 9, 50 - 49 = 1 > 0 keeps it usable, while
        // blocked 10 gives 0 and greys it.
        if (
                timeSlots
                        .get(position)
                        .isTimeSlotAvailable(timeSlots.get(position), calendar, totalSelectedTickets)
        ) {
            // remaining capacity = total minus bookings, offline bookings and blocked seats
            if (
                    timeSlots.get(position).getTotal_capacity()
                    -
                    (
                        timeSlots.get(position).
                        getBookings()
                            + timeSlots.get(position).
                        getOffline_bookings()
                                    + timeSlots.get(position).
                        getBlocked())
                    >
                    0L
            ) {
                Drawable d = position == selectedPos ? context.getResources().getDrawable(R.drawable.ic_remove_white) :
                        context.getResources().getDrawable(R.drawable.ic_remove_grey);
                holder.ivMiddle.setImageDrawable(d);
            } else {
                // The grey look is applied after the selection colours, so a full slot looks grey
                // even when it is at selectedPos.
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
                holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
                holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
                Drawable d = context.getResources().getDrawable(R.drawable.ic_remove_grey);
                holder.ivMiddle.setImageDrawable(d);
            }
        } else {
            // Unavailable slots get the same grey look as full ones.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
            holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            Drawable d = context.getResources().getDrawable(R.drawable.ic_remove_grey);
            holder.ivMiddle.setImageDrawable(d);
        }
    }

    @Override
    public int getItemCount() {
        // return the number of list items to display
        return timeSlots.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public TextView tvFromTime, tvToTime;
        public CardView cardView;
        ImageView  ivMiddle;
        // creates the view for each list item
        public MyView(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            tvFromTime = itemView.findViewById(R.id.tvFromTime);
            tvToTime = itemView.findViewById(R.id.tvToTime);
            ivMiddle = itemView.findViewById(R.id.ivMiddle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is reported while the list is being rebuilt; the click is
                    // ignored then.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Repeats the checks from onBindViewHolder, so clicking a row drawn grey does
                    // nothing.
                    if (
                            timeSlots
                                    .get(getAdapterPosition())
                                    .isTimeSlotAvailable(timeSlots.get(getAdapterPosition()), calendar, totalSelectedTickets)
                    ) {
                        if (
                                timeSlots.get(getAdapterPosition()).getTotal_capacity()
                                -
                                    (
                                            timeSlots.get(getAdapterPosition()).getBookings()
                                            + timeSlots.get(getAdapterPosition()).getOffline_bookings()
                                            + timeSlots.get(getAdapterPosition()).getBlocked())
                                > 0L
                        ) {
                            selectedPos = getAdapterPosition();
                            // A full redraw is needed so the previously selected row also loses
                            // its highlight.
                            notifyDataSetChanged();
                            ticketDetailFragment.TimeSlotSelectionChanged(selectedPos,true);
                        }
                    }
                }
            });
        }
    }

    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
