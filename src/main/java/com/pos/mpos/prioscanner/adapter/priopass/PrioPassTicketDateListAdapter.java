/*
 * Shows a horizontal strip of dates with weekday, day number and month, highlighting one selected
 * position. The caller moves the selection with setSelectedDate, which rebinds and scrolls, and
 * reads the chosen day back through getSelectedDate. Disabled dates stay greyed whatever the
 * selection.
 */
package com.pos.mpos.prioscanner.adapter.priopass;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.ticketlisting.ticketdetail.OnScreenDateModel;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrioPassTicketDateListAdapter extends RecyclerView.Adapter<PrioPassTicketDateListAdapter.MyView> {
    /**
     * Static, so every instance reads the list handed to the most recently constructed adapter.
     */
    private static List<OnScreenDateModel> dateList;
    private Context context;
    private Calendar currentDate;
    /**
     * Starts at 0, so the first date counts as selected until setSelectedDate finds a match.
     */
    private int selectedPos = 0;
    private boolean isSelected;

    // Refreshes the list and scrolls to the selected position
    public void setSelectedDate(Calendar selectedDate, LinearLayoutManager layoutManager) {
        // Matches on year plus day of year, ignoring time of day; if no date matches, the previous
        // selection is kept and the list still scrolls to it.
        for (int i = 0; i < dateList.size(); i++) {
            Calendar date = dateList.get(i).getDate();
            if (date.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR)) {
                selectedPos = i;
                break;
            }
        }
        // Rebinds every row because both the old and the new selected rows change colour.
        this.notifyDataSetChanged();
        layoutManager.scrollToPosition(selectedPos);
    }

    public PrioPassTicketDateListAdapter(ArrayList<OnScreenDateModel> newTicketDatelist, Context context) {
        dateList = newTicketDatelist;
        this.context = context;
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_date_horizontal_item, parent, false);
        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyView holder, final int position) {
        holder.init(position);
        // Disabled dates get the grey background even when selected, while text colour below
        // depends only on selection, so a selected disabled date shows white text on grey.
        if (dateList.get(position).isEnabled()) {
            if (selectedPos == position) {
                @ColorInt int color;
                TypedValue typedValue = new TypedValue();
                color = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
                holder.itemView.setBackgroundColor(color);
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
        }

        holder.tvDay.setTextColor(selectedPos == position ? Color.WHITE : context.getResources().getColor(R.color.grey_500));
        holder.tvDate.setTextColor(selectedPos == position ? Color.WHITE : context.getResources().getColor(R.color.grey_500));
        holder.tvMonth.setTextColor(selectedPos == position ? Color.WHITE : context.getResources().getColor(R.color.grey_500));
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    public class MyView extends RecyclerView.ViewHolder {
        public TextView tvDay, tvDate, tvMonth;

        public MyView(View view) {
            super(view);

            tvDay = view.findViewById(R.id.tvDay);
            tvDate = view.findViewById(R.id.tvDate);
            tvMonth = view.findViewById(R.id.tvMonth);
        }

        public void init(int position) {
            // Each label formats the same instant with a different shared LocaleUtil formatter for
            // weekday, day of month and month.
            tvDay.setText(LocaleUtil.ONLY_DAY_EEE.format(dateList.get(position).getDate().getTime()));
            tvDate.setText(LocaleUtil.ONLY_DATE_DD.format(dateList.get(position).getDate().getTime()));
            tvMonth.setText(LocaleUtil.ONLY_MONTH_MMM.format(dateList.get(position).getDate().getTime()));


        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Needs a non-empty list, since it indexes selectedPos directly; returns the date's full
     * timestamp, including its time of day.
     */
    public Date getSelectedDate() {
        return dateList.get(selectedPos).getDate().getTime();
    }
}
