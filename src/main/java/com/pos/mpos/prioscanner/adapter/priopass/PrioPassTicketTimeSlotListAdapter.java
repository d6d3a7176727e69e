/*
 * Shows a horizontal strip of time slots, greying those that are disabled or full and highlighting
 * the one the user picks. A tap first asks the slot model whether it can hold the current ticket
 * total on the current calendar date, then checks remaining capacity. Only then does it record the
 * selection and report the slot to the hosting detail activity. The calendar and ticket total used
 * by that check are set at construction and refreshed through setCalendarAndTotalCount, while
 * resetSlots swaps the slot list and clears the selection.
 */
package com.pos.mpos.prioscanner.adapter.priopass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.prioscanner.activity.priopass.PrioPassTicketDetailActivity;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class PrioPassTicketTimeSlotListAdapter extends RecyclerView.Adapter<PrioPassTicketTimeSlotListAdapter.MyView> {
    ArrayList<TimeSlot> timeSlots;
    private Context context;
    boolean isSelected;
    /**
     * -1 means no slot chosen; getSelectedTimeSlot(long), getSelectedTimeSlotAsString and
     * getLastTimeSlot index with it directly, so they need a selection made first.
     */
    int selectedPos = -1;
    Calendar calendar;
    long totalSelectedTickets;
    /**
     * True when at least one slot's type is not specific; it decides for every row whether the
     * start time and middle icon are shown.
     */
    boolean isNotSpecific = false;

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Supplies the values the click handler's availability check uses; the full rebind redraws
     * rows but keeps the current selection.
     */
    public void setCalendarAndTotalCount(Calendar calendar, long totalTicketCount) {
        this.calendar = calendar;
        this.totalSelectedTickets = totalTicketCount;
        notifyDataSetChanged();
    }

    public TimeSlot getSelectedTimeSlot() {
        // With no selection, or a selection left past the end of a shorter list, falls back to the
        // first slot; an empty list still throws.
        if (selectedPos == -1 || selectedPos > timeSlots.size() - 1) {
            return timeSlots.get(0);
        }
        return timeSlots.get(selectedPos);
    }

    /**
     * Clears the selection because the old index may point at a different slot, or none, in the
     * new list, and recomputes the specific-type flag from scratch.
     */
    public void resetSlots(ArrayList<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
        selectedPos = -1;
        isNotSpecific = false;
        for (int i = 0; i < timeSlots.size(); i++) {
            if (!timeSlots.get(i).getType().equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public TimeSlot getSelectedTimeSlot(long totalCapacitiesNeeded) {
        return timeSlots.get(selectedPos);
    }

    public String getSelectedTimeSlotAsString() {
        return timeSlots.get(selectedPos).toString();
    }

    public TimeSlot getLastTimeSlot() {
        return timeSlots.get(selectedPos);
    }

    public void setSelection(int position) {
        selectedPos = position;
        notifyDataSetChanged();
    }

    public PrioPassTicketTimeSlotListAdapter(Context c,
                                             ArrayList<TimeSlot> timeSlots, Calendar calendar,
                                             long totalNumberOfTickets) {
        this.timeSlots = timeSlots;
        this.context = c;
        this.calendar = calendar;
        this.totalSelectedTickets = totalNumberOfTickets;

        // Check if time slot is not specific so that we can display icon
        for (int i = 0; i < timeSlots.size(); i++) {
            if (!timeSlots.get(i).getType().equalsIgnoreCase("specific")) {
                isNotSpecific = true;
                break;
            }
        }
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.time_slot_horizontal_item, viewGroup, false);
        return new MyView(itemView);
    }

    @SuppressLint("CutPasteId")
    @Override
    public void onBindViewHolder(@NonNull MyView holder, final int position) {
        holder.tvFromTime.setText(timeSlots.get(position).getFrom_time());
        // The type check ignores case, so any casing of specific shows the placeholder instead of
        // the start time.
        if (timeSlots.get(position).getType().equalsIgnoreCase("specific")) {
            // specific slots show no start time
            holder.tvFromTime.setText("-:-");
        }

        // The flag covers the whole list, so in a list made only of specific slots every row shows
        // just the end time.
        if (isNotSpecific) {
            holder.tvFromTime.setVisibility(View.VISIBLE);
            holder.ivMiddle.setVisibility(View.VISIBLE);
        } else {
            holder.tvFromTime.setVisibility(View.GONE);
            holder.ivMiddle.setVisibility(View.GONE);
        }

        holder.tvToTime.setText(timeSlots.get(position).getTo_time());

        TypedValue typedValue = new TypedValue();
        holder.itemView.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Selection colours are applied first and then overridden below for disabled or full
        // slots, so a selected slot that is full still looks grey.
        holder.itemView.setBackgroundColor(selectedPos == position ?
                ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary()
                : context.getResources().getColor(R.color.white));
        holder.tvFromTime.setTextColor(selectedPos == position ? Color.WHITE : context.getResources().getColor(R.color.grey_500));
        holder.tvToTime.setTextColor(selectedPos == position ? Color.WHITE : context.getResources().getColor(R.color.grey_500));

        // Grey out the time slot if the time slot is not enabled
        if (!timeSlots.get(position).isEnable()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
            holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
            holder.ivMiddle.setImageDrawable(drawable);
        } else {

            // Remaining capacity here is total minus bookings only; for example 10 capacity and 6
            // bookings leaves 4, so the slot is drawn as available.
            if (timeSlots.get(position).getTotal_capacity() -
                    timeSlots.get(position).getBookings() > 0) {
                Drawable drawable;

                if (position == selectedPos) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_remove_white);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
                }
                holder.ivMiddle.setImageDrawable(drawable);
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
                holder.tvFromTime.setTextColor(context.getResources().getColor(R.color.grey_500));
                holder.tvToTime.setTextColor(context.getResources().getColor(R.color.grey_500));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_remove_grey);
                holder.ivMiddle.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public int getItemCount() {
        return timeSlots.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView tvFromTime, tvToTime;
        ImageView ivMiddle;

        public MyView(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            tvFromTime = view.findViewById(R.id.tvFromTime);
            tvToTime = view.findViewById(R.id.tvToTime);
            ivMiddle = view.findViewById(R.id.ivMiddle);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore taps on a holder that is no longer at an adapter position.
                    if (getAdapterPosition() == -1) return;
                    boolean isTimeSlotAvailable = timeSlots.get(getAdapterPosition()).isTimeSlotAvailable(timeSlots.get(getAdapterPosition()),
                            calendar, totalSelectedTickets);
                    if (!isTimeSlotAvailable) return;

                    // The click check also subtracts offline bookings: with 10 capacity, 6
                    // bookings and 4 offline bookings the result is 0, so the tap is ignored even
                    // though the row is drawn as available.
                    if ((timeSlots.get(getAdapterPosition()).getTotal_capacity() -
                            (timeSlots.get(getAdapterPosition()).getBookings() +
                                    timeSlots.get(getAdapterPosition()).getOffline_bookings())) <= 0) {
                        // No more slots left, just return
                        return;
                    }

                    // The selection is saved before the host is told, then every row is rebound so
                    // the previous highlight clears; the context must be a
                    // PrioPassTicketDetailActivity or the cast throws ClassCastException.
                    selectedPos = getAdapterPosition();
                    ((PrioPassTicketDetailActivity) context).onTimeSlotChangeFromAdapter(timeSlots.get(getAdapterPosition()));
                    notifyDataSetChanged();
                }
            });
        }

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
