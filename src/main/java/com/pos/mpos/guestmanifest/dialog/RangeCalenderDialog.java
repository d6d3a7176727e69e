/*
 * Shows a calendar dialog in range-selection mode with today preselected. On save, it converts the
 * selected days to Calendar objects, sorts them ascending and passes them to the
 * GMSearchDataCallBack given to the constructor. Save accepts between one and seven dates;
 * otherwise it shows a toast and the dialog stays open. Cancel only dismisses.
 */
package com.pos.mpos.guestmanifest.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.pos.mpos.R;
import com.pos.mpos.guestmanifest.callback.GMSearchDataCallBack;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RangeCalenderDialog extends DialogFragment {
    /**
     * Null when the no-argument constructor is used, in which case a valid save simply dismisses
     * the dialog.
     */
    GMSearchDataCallBack gmSearchDataCallBack;

    public RangeCalenderDialog() {
    }

    public RangeCalenderDialog(GMSearchDataCallBack gmSearchDataCallBack) {
        this.gmSearchDataCallBack = gmSearchDataCallBack;

    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // getActivity must be non-null here, which holds only while the fragment is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_range_calendar, null);

        MaterialCalendarView calendarView = view.findViewById(R.id.calendarView);
        Button btnCancel = view.findViewById(com.citysightseeing.mpos.R.id.btnCancel);
        Button btnSave = view.findViewById(R.id.btnSave);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Valid selections have 1 to 7 days; for example, a range spanning 10 days reaches
                // the more-than-7 branch below.
                if (calendarView.getSelectedDates() != null && calendarView.getSelectedDates().size() > 0 &&
                        calendarView.getSelectedDates().size() <= 7) {
                    List<CalendarDay> calendarDays = calendarView.getSelectedDates();
                    List<Calendar> list = new ArrayList<Calendar>();
                    for (CalendarDay day : calendarDays) {
                        Calendar calendar = Calendar.getInstance();
                        // Only year, month and day are set, so each Calendar keeps the current
                        // time of day from getInstance.
                        calendar.set(day.getYear(), day.getMonth(), day.getDay());
                        list.add(calendar);
                    }
                    // Sorting by getTime makes the callback receive dates in ascending order
                    // regardless of the order the calendar returns them in.
                    Collections.sort(list, new Comparator<Calendar>() {
                        @Override
                        public int compare(Calendar o1, Calendar o2) {
                            return o1.getTime().compareTo(o2.getTime());
                        }
                    });
                    if (gmSearchDataCallBack != null) {
                        gmSearchDataCallBack.getDateSelected(list);
                    }
                    getDialog().dismiss();

                } else if (calendarView.getSelectedDates().size() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.please_select_atleast_one_date), Toast.LENGTH_SHORT).show();
                } else if (calendarView.getSelectedDates().size() > 7) {
                    Toast.makeText(getActivity(), getString(R.string.you_can_not_select_more_than_7_dates), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // In range mode, picking two end days selects every day between them.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        // Preselecting today means an immediate save yields a one-date list.
        calendarView.setDateSelected(Calendar.getInstance(), true);

        builder.setView(view);
        return builder.create();

    }
}
