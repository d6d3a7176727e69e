/*
 * Shows a horizontal strip of dates in which each item displays the weekday, day and month, and
 * tracks one highlighted index, selectedPos. The highlight starts at the first enabled entry.
 * Tapping an enabled item moves the highlight to it, rebinds the old and new rows and then
 * notifies the owning TicketDetailFragment through onSelected, after which getSelectedDate returns
 * the tapped date. setSelectedDate moves the highlight to the entry on a given calendar day,
 * rebinds all rows and scrolls the strip to that entry.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TicketDateListAdapter extends RecyclerView.Adapter<TicketDateListAdapter.MyView> {

    /**
     * Each adapter instance keeps its own dateList, which it and its holders read.
     */
    private List<OnScreenDateModel> dateList;
    private Context context;
    private int selectedPos = -1;
    private boolean isSelected;

    private TicketDetailFragment fragment;


    private Calendar currentDate;


    public TicketDateListAdapter(ArrayList<OnScreenDateModel> horizontalList, Context context, TicketDetailFragment fragment) {
        this.dateList = horizontalList;
        this.context = context;
        this.fragment = fragment;
        // Picks the first enabled entry as the starting highlight. For flags false, true, true,
        // selectedPos becomes 1. An empty list, or one with no enabled entry, leaves it at -1.
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).isEnabled()) {
                selectedPos = i;
                break;
            }
        }

    }

    /**
     * Compares day of month, month and year only, ignoring the time of day. Enabled state is not
     * checked, and with no match selectedPos stays -1 and no row is highlighted.
     */
    public void setSelectedDate(Calendar date, LinearLayoutManager layoutManager) {
        selectedPos = -1;
        for (int i = 0; i < dateList.size(); i++) {
            Calendar dateListDate = dateList.get(i).getDate();
            if (dateListDate.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH) && dateListDate.get(Calendar.MONTH) == date.get(Calendar.MONTH) && dateListDate.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
                selectedPos = i;
                break;
            }

        }

        // Rebinds every row so that the old highlight is cleared and the new one is drawn before
        // scrolling.
        notifyDataSetChanged();
        layoutManager.scrollToPosition(selectedPos);

    }

    @NonNull
    @Override
    public TicketDateListAdapter.MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_date_horizontal_item, parent, false);


        return new MyView(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyView holder, final int position) {
        // init refreshes the three texts on every bind because holders are recycled across
        // positions.
        holder.init(position);
        // Disabled rows get grey_200. Enabled rows get the theme's primary color when highlighted
        // and white otherwise.
        if (dateList.get(position).isEnabled()) {
            if (selectedPos == position) {
                TypedValue typedValue = new TypedValue();
                holder.itemView.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));

        }


        // Text turns white only on the highlighted row so it stays readable on the primary color;
        // every other row uses grey_500.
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

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A -1 position (NO_POSITION) means the holder is detached or its position is
                    // not yet known after a data change, so the tap is ignored.
                    if (getAdapterPosition() == -1)
                        return;
                    if (dateList.get(getAdapterPosition()).isEnabled()) {
                        // The old row is redrawn first, using the previous selectedPos, so that
                        // its highlight is removed.
                        notifyItemChanged(selectedPos);

                        // Updating selectedPos before the second notify makes the tapped row
                        // rebind as highlighted.
                        selectedPos = getAdapterPosition();
                        notifyItemChanged(selectedPos);

                        // Called last so that the fragment sees the new selection when it calls
                        // getSelectedDate.
                        fragment.onSelected();
                    }


                }
            });

        }

        public void init(int position) {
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
     * Converts the highlighted Calendar to a Date. This throws IndexOutOfBoundsException while
     * selectedPos is -1.
     */
    public Date getSelectedDate() {
        return dateList.get(selectedPos).getDate().getTime();
    }
}
