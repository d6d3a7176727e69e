/*
 * Shows a horizontal RecyclerView strip of dates in which each item displays the weekday, day and
 * month, styled as enabled, disabled or highlighted. The highlighted index, selectedPos, starts at
 * the first enabled entry and after that changes only through setSelectedDate, which rebinds every
 * row and scrolls the strip to it. Tapping an enabled item does not move the highlight itself.
 * Instead it passes that entry's Calendar and the mainPosition given at construction to
 * DateSelectedCallback, and the owner can then call setSelectedDate. getSelectedDate reads the
 * highlighted entry.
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

public class TicketCombiDateListAdapter extends RecyclerView.Adapter<TicketCombiDateListAdapter.MyView> {
    private List<OnScreenDateModel> dateList;
    private Context context;
    private int selectedPos = -1;
    private boolean isSelected;
    /**
     * Index passed in by the creator and returned unchanged with every tap, so the callback's
     * receiver can tell which strip the tap came from.
     */
    private int mainPosition;
    private Calendar currentDate;
    private DateSelectedCallback dateSelectedCallback;

    public TicketCombiDateListAdapter(int position, ArrayList<OnScreenDateModel> horizontalList, Context context, DateSelectedCallback dateSelectedCallback) {
        this.dateList = horizontalList;
        this.context = context;
        this.dateSelectedCallback = dateSelectedCallback;
        this.mainPosition = position;

        // The initial highlight is the first enabled entry. For enabled flags false, false, true
        // the loop stops with selectedPos 2. With an empty list, or with no entry enabled, it
        // stays -1 and nothing is highlighted.
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).isEnabled()) {
                selectedPos = i;
                break;
            }
        }
    }

    /**
     * Matches on day of month, month and year only, so a list entry at midnight matches a date
     * later that same day. The first match wins, and isEnabled is not checked. If nothing matches,
     * selectedPos stays -1.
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

        // A full refresh is used because both the previously and the newly highlighted rows must
        // rebind, wherever they are.
        notifyDataSetChanged();
        layoutManager.scrollToPosition(selectedPos);

    }

    @NonNull
    @Override
    public TicketCombiDateListAdapter.MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_date_horizontal_item, parent, false);


        return new MyView(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyView holder, final int position) {
        // Texts are set on every bind because a recycled holder still shows the item it held
        // before.
        holder.init(position);
        // The background has three cases: enabled and highlighted uses the theme's primary color,
        // enabled and not highlighted is white, and disabled is grey_200.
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


        // Text color depends only on selection: white on the highlighted row, grey_500 on all
        // others.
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
                    // getAdapterPosition returns -1 (NO_POSITION) when the holder is being removed
                    // or adapter changes are still awaiting layout, so such a tap is dropped.
                    if (getAdapterPosition() == -1)
                        return;
                    // Taps on disabled dates do nothing, and the callback only ever receives
                    // enabled dates.
                    if (dateList.get(getAdapterPosition()).isEnabled()) {
                        dateSelectedCallback.onDateSelected(dateList.get(getAdapterPosition()).getDate(), mainPosition);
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
     * Needs a highlighted entry; with selectedPos at -1 the list lookup throws
     * IndexOutOfBoundsException.
     */
    public Date getSelectedDate() {
        return dateList.get(selectedPos).getDate().getTime();
    }

}
