package com.pos.mpos.shop.ticketlisting.shoppingcart;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Edit dialog for one cart booking: works out which dates can still be picked for the ticket, then
 * hands the edited pre and post orders back through the close listener.
 */
public class ShoppingCartEditItemDialog extends BaseTicketDialogFragment
        implements View.OnClickListener, ApiResponseListener, SubCombiTicketListener {

    public Booking booking;
    public Calendar myCalendar;
    public ShoppingCartEditItemAdapter editItemAdapter;
    public ProgressBarDialog progressBarDialog;
    boolean isAnyDateAvailable = false;
    boolean inProgress;
    ArrayList<TimeSlot> slots;
    ArrayList<Calendar> calendars = new ArrayList<Calendar>();
    private calculateDaysAsync calculateDaysAsync;
    private Context dialogContext;
    private EditCartCloseListener callback;

    /**
     * Builds the sorted list of selectable dates off the main thread; a tag of 2 runs without the
     * loading dialog, and onPostExecute passes the tag to setUpCombiTickets.
     */
    private class calculateDaysAsync extends AsyncTask<Void, Void, Void> {

        int tag;

        boolean isFromStart;

        public calculateDaysAsync(int tag, boolean isFromStart) {
            this.tag = tag;
            this.isFromStart = isFromStart;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the fragment is no longer attached there is no context for a dialog, so the task
            // cancels itself instead.
            if (getActivity() != null && isAdded()) {
                if (tag != 2) {
                    progressBarDialog = new ProgressBarDialog(dialogContext);
                    progressBarDialog.showLoadingDialogFull(null, getActivity().getString(R.string.progress_dialog_please_wait));
                }
            } else {
                if (calculateDaysAsync != null) {
                    calculateDaysAsync.cancel(true);
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is assigned rather than clearing the old one, so each run starts from an
            // empty set of dates.
            calendars = new ArrayList<>();
            for (SlotsPerDate entity : booking.getTicket().getTime_slots_all_days()) {
                String date = entity.getDate();
                DateFormat dateFormat = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone();
                try {
                    Date date1 = dateFormat.parse(date);

                    Calendar calendar = Calendar.getInstance();

                    Calendar time = Calendar.getInstance();
                    System.out.println("Current time => " + time.getTime());
                    // Today's time is formatted and parsed back with the same formatter as the
                    // slot dates, so both are compared at the same precision and in the same time
                    // zone.
                    String startTime = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(time.getTime());
                    dateFormat = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone();
                    Date currentDate = dateFormat.parse(startTime);

                    boolean isInSeason = true;
                    if (VenueApp.IS_WITH_SEASONAL_DATES) {
                        isInSeason = checkWeatherInDateRange(date1);
                    }
                    // With past booking allowed, dates before today are kept; otherwise only today
                    // and later pass.
                    boolean isNotPastDate = UserManager.allowPastBooking() || !date1.before(currentDate);
                    if (entity.getTimeslots()
                            .size() > 0 && isNotPastDate && isInSeason) {
                        //Checking timeSlot Availability for current date

                        calendar.setTime(date1);
                        boolean isTimeSlotAvailable = true;
                        // Only today needs a time check: later dates count as soon as they have at
                        // least one slot.
                        if (LocaleUtil.isSameDay(time, calendar)) {
                            isTimeSlotAvailable = false;

                            //Today counts only if an open time slot has not ended yet
                            for (TimeSlot tSlot : entity.getTimeslots()) {
                                int cHour = time.get(Calendar.HOUR_OF_DAY);
                                int cMinutes = time.get(Calendar.MINUTE);

                                String toTime = tSlot.getTo_time();
                                String fromTime = tSlot.getFrom_time();
                                // Inactive slots and slots with no capacity never make today
                                // selectable.
                                if (tSlot.is_active() && tSlot.getTotal_capacity() > 0) {
                                    if (!UserManager.allowPastBooking()) {
                                        if (toTime.contains(":")) {
                                            String[] toTimeTemp = toTime.split(":");
                                            int toHour = Integer.parseInt(toTimeTemp[0].trim());
                                            int toMinutes = Integer.parseInt(toTimeTemp[1].trim());
                                            // A slot still counts when its end minute equals the
                                            // current minute, e.g. ending 14:30 at 14:30.
                                            if (toHour == cHour) {
                                                if (toMinutes >= cMinutes) {
                                                    isTimeSlotAvailable = true;
                                                    break;
                                                }

                                            } else if (toHour > cHour) {
                                                isTimeSlotAvailable = true;
                                                break;
                                            }

                                            // An end of "00:00" means the slot runs to midnight,
                                            // so its start time is compared instead; a 22:00 to
                                            // 00:00 slot keeps today open until 22:00.
                                            if (toTime.equalsIgnoreCase("00:00")) {
                                                String[] fromTimeTemp = fromTime.split(":");

                                                int fromHour = Integer.parseInt(fromTimeTemp[0].trim());
                                                int fromMinutes = Integer.parseInt(fromTimeTemp[1].trim());
                                                if (fromHour == cHour) {
                                                    if (fromMinutes >= cMinutes) {
                                                        isTimeSlotAvailable = true;
                                                        break;
                                                    }
                                                } else if (fromHour > cHour) {
                                                    isTimeSlotAvailable = true;
                                                    break;
                                                }
                                            }

                                        } else {
                                            isTimeSlotAvailable = true;
                                            break;
                                        }

                                    } else {
                                        isTimeSlotAvailable = true;
                                        break;
                                    }

                                }
                            }

                        }

                        if (isTimeSlotAvailable) {
                            calendars.add(calendar);
                            isAnyDateAvailable = true;
                        } else {
                            // Third party tickets keep today in the list even when no slot is
                            // left.
                            if (booking.getTicket().getDetails().getThird_party_ticket() == 1) {
                                isAnyDateAvailable = true;
                                calendars.add(calendar);
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Dates are sorted because the order of getTime_slots_all_days() is not relied on.
            Collections.sort(calendars);
            // Slots are only refreshed when a date is already chosen; otherwise slots keeps its
            // earlier value.
            if (myCalendar != null) {
                slots = filterTimeSlotListOnDate(myCalendar.getTime());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            setUpCombiTickets(tag, true);
        }
    }

    private class SavingAsync extends AsyncTask<Void, Void, Void> {
        boolean isAnyDataRemove = false;
        String referenceNumber = null;

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgressBar();
            // The listener gets the result before dismiss(), and inProgress is cleared only after
            // the dialog is gone.
            callback.saveAction(editItemAdapter.getPre_orders(), booking, isAnyDataRemove, referenceNumber, editItemAdapter.getPost_orders());
            dismiss();
            inProgress = false;
        }
    }

}
