/*
 * Shows a horizontal strip of dates for one entry, identified by mainPosition, and highlights a
 * single selected index. The constructor selects the first enabled date. A tap on an enabled or
 * already selected date only reports that date and mainPosition to the callback. The highlight
 * moves when setSelectedDate is called, which also scrolls the given layout manager to it.
 * getSelectedDate reads back the highlighted date.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart;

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
import com.pos.mpos.shop.ticketlisting.ticketdetail.OnScreenDateModel;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditCartTicketCombiDateListAdapter extends RecyclerView.Adapter<EditCartTicketCombiDateListAdapter.MyView> {


    private Context context;
    private List<OnScreenDateModel> dateList;
    private DateSelectedCallback dateSelectedCallback;
    /**
     * -1 means no selection. The constructor moves it to the first enabled date, so it stays -1
     * only when no date is enabled.
     */
    private int selectedPos = -1;
    private Calendar currentDate;
    private int mainPosition;
    /**
     * Stored for callers through isSelected and setSelected. It has no effect on selectedPos or on
     * binding.
     */
    private boolean isSelected;

    public EditCartTicketCombiDateListAdapter(int mainPosition, ArrayList<OnScreenDateModel> listOfDates, Context context, DateSelectedCallback dateSelectedCallback) {

        this.dateList = listOfDates;
        this.context = context;
        this.dateSelectedCallback = dateSelectedCallback;
        this.mainPosition = mainPosition;

        for (int x=0;x<dateList.size();x++) {
            if(dateList.get(x).isEnabled()) {
                selectedPos = x;
                break;
            }
        }

    }

    /**
     * Matches on day, month and year only, so 09:00 and 18:30 on the same day both match. With no
     * match, selectedPos becomes -1 and nothing is highlighted. The full refresh repaints both the
     * old and the new selection.
     */
    public void setSelectedDate(Calendar calendar, LinearLayoutManager horizontalLayoutManager) {

        selectedPos = -1;
        for (int x=0;x<dateList.size();x++)
        {
            Calendar cal = dateList.get(x).getDate();
            if(cal.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH) && cal.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && cal.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                selectedPos = x;
                break;
            }

        }

        notifyDataSetChanged();

        horizontalLayoutManager.scrollToPosition(selectedPos);
    }

    @NonNull
    @Override
    public EditCartTicketCombiDateListAdapter.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_date_horizontal_item, parent, false);

        return new MyView(view);
    }
    @Override
    public void onBindViewHolder(@NonNull MyView holder, int position) {


        holder.init(position);

        // The selected position is always shown as enabled and every other disabled date stays
        // disabled. Binding leaves the enabled flag on the model as it is, and the click handler
        // also accepts the selected position.
        if(dateList.get(position).isEnabled()) {
            if (selectedPos == position) {
                TypedValue typedValue = new TypedValue();
                holder.itemView.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } else {
            if (selectedPos == position) {
                TypedValue typedValue = new TypedValue();
                holder.itemView.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());
            } else {
                dateList.get(position).setEnabled(false);
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
            }

        }

        // Text is white on the selected item's primary background and grey_500 everywhere else.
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
                public void onClick(View view) {

                    // Ignores taps that arrive while the holder has no adapter position, such as
                    // during removal.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // A tap does not change selectedPos here. The callback gets the date and
                    // mainPosition, and the highlight moves only through setSelectedDate.
                    if (dateList
                            .get(getAdapterPosition()).isEnabled() || selectedPos == getAdapterPosition()) {

                        dateSelectedCallback.onDateSelected(dateList
                                .get(getAdapterPosition()).getDate(), mainPosition);
                    }


                }
            });
        }

        /**
         * Weekday, day and month all come from the same Calendar, each through its own LocaleUtil
         * formatter.
         */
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
     * Needs a selection. With selectedPos at -1 the list lookup throws.
     */
    public Date getSelectedDate() {
        return dateList.get(selectedPos).getDate().getTime();
    }
}
