/*
 * Shows a horizontal strip of dates for ShoppingCartEditItemDialog, where each row displays the
 * weekday, day and month and selectedPos marks the highlighted entry, starting at the first
 * enabled one. Tapping an enabled row moves the highlight, rebinds the old and new rows and calls
 * the dialog's onSelected, which can then read getSelectedDate. setSelectedDate highlights an
 * entry by calendar day and rebinds all rows. It takes no layout manager, so the strip does not
 * scroll to the match.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartEditItemDialog;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TicketDateListEditDialogAdapter extends RecyclerView.Adapter<TicketDateListEditDialogAdapter.MyView> {

    /**
     * Because this field is static, one list is shared by every instance of the adapter. Each
     * constructor call replaces it, and any adapter already on screen then reads the newest list.
     */
    private static List<OnScreenDateModel> dateList;
    private Context context;
    private int selectedPos = -1;
    private boolean isSelected;

    private ShoppingCartEditItemDialog fragment;


    private Calendar currentDate;


    public TicketDateListEditDialogAdapter(ArrayList<OnScreenDateModel> horizontalList, Context context, ShoppingCartEditItemDialog fragment) {
        dateList = horizontalList;
        this.context = context;
        this.fragment = fragment;
        // The starting highlight is the first enabled entry. For example, flags false, false, true
        // give selectedPos 2, and an empty or fully disabled list leaves -1.
        for (int i = 0; i < dateList.size(); i++) {
            if (dateList.get(i).isEnabled()) {
                selectedPos = i;
                break;
            }
        }
    }

    @NonNull
    @Override
    public TicketDateListEditDialogAdapter.MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_date_horizontal_item, parent, false);
        return new MyView(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyView holder, final int position) {
        // The texts are set directly here on every bind, because a recycled holder keeps the texts
        // of its previous item.
        holder.tvDay.setText(LocaleUtil.ONLY_DAY_EEE.format(dateList.get(position).getDate().getTime()));
        holder.tvDate.setText(LocaleUtil.ONLY_DATE_DD.format(dateList.get(position).getDate().getTime()));
        holder.tvMonth.setText(LocaleUtil.ONLY_MONTH_MMM.format(dateList.get(position).getDate().getTime()));
        // Disabled rows are grey_200. Enabled rows are the theme's primary color when highlighted
        // and white otherwise.
        if (dateList.get(position).isEnabled()) {
            if (selectedPos == position) {

                holder.itemView.setBackgroundColor(ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary());


            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));

            }
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));

        }


        // Text color follows selection alone: white for the highlighted row and grey_500 for the
        // rest.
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
                    // -1 is NO_POSITION, returned while the holder is removed or pending a layout
                    // pass; such taps are dropped.
                    if (getAdapterPosition() == -1)
                        return;
                    if (dateList.get(getAdapterPosition()).isEnabled()) {
                        // Notifying the old index before reassigning it makes that row rebind
                        // without the highlight.
                        notifyItemChanged(selectedPos);

                        selectedPos = getAdapterPosition();
                        notifyItemChanged(selectedPos);

                        // Runs after selectedPos is updated, so getSelectedDate called from the
                        // dialog returns the tapped date.
                        fragment.onSelected();
                    }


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

    /**
     * Requires a highlighted entry. With selectedPos at -1, get throws IndexOutOfBoundsException.
     */
    public Date getSelectedDate() {
        return dateList.get(selectedPos).getDate().getTime();
    }

    /**
     * Matches on day of month, month and year, so a time of day on the same date still matches.
     * The first match wins, disabled entries are not excluded, and with no match selectedPos stays
     * -1.
     */
    public void setSelectedDate(Calendar date) {
        selectedPos = -1;
        for (int i = 0; i < dateList.size(); i++) {
            Calendar dateListDate = dateList.get(i).getDate();
            if (dateListDate.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH) && dateListDate.get(Calendar.MONTH) == date.get(Calendar.MONTH) && dateListDate.get(Calendar.YEAR) == date.get(Calendar.YEAR)) {
                selectedPos = i;
                break;
            }

        }

        // Rebinds every row because the old highlighted index is not kept for a targeted notify.
        notifyDataSetChanged();
    }
}
