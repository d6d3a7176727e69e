/*
 * Lists pre-assigned tickets under the scanner, each row showing translated title, ticket type,
 * pass number and, for reservation tickets, the booked date and time slot. A cross button removes
 * a ticket after a confirmation dialog. An edit button opens PrioScannerReservationDialogFragment
 * so the user can pick another date and slot. Both actions write the changed list back through
 * PreAssignedManager.setPreAssignedModels and redraw. The isClicked flag allows one action at a
 * time: a handled click releases the scanner camera, and every dialog outcome that clears the flag
 * also reinitialises the camera when the scanner fragment exists.
 */
package com.pos.mpos.prioscanner.adapter.preassigned;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.fragments.preassigned.PreAssignedListingFragment;
import com.pos.mpos.prioscanner.fragments.preassigned.PreAssignedScannerFragment;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.prioscanner.listener.ReservationSlotsCallback;
import com.pos.mpos.prioscanner.managers.preassignedmanager.PreAssignedManager;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.ReservationSlotsExtraDataModel;
import com.pos.mpos.prioscanner.modal.preassigned.PreAssignedModel;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrioScannerPreAssignedListAdapter extends RecyclerView.Adapter<PrioScannerPreAssignedListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PreAssignedModel> preAssignedModels = new ArrayList<>();
    /**
     * Set true when a click is handled and reset when its dialog is confirmed, cancelled or
     * returns a new date; while it is true, taps on any row are ignored.
     */
    private boolean isClicked = false;
    /**
     * Looked up once in the constructor by tag; it may be null, which is why every camera call is
     * null-checked.
     */
    public PreAssignedScannerFragment preAssignedScannerFragment;
    /**
     * Tracks the reservation dialog currently opened from this adapter; both callbacks set it back
     * to null, and a non-null showing dialog blocks opening another.
     */
    private PrioScannerReservationDialogFragment prioScannerReservationDialogFragment;
    PreAssignedListingFragment preAssignedListingFragment;

    public PrioScannerPreAssignedListAdapter(Context context, ArrayList<PreAssignedModel> preAssignedModels, PreAssignedListingFragment preAssignedListingFragment) {
        this.context = context;
        this.preAssignedModels = preAssignedModels;
        this.preAssignedListingFragment = preAssignedListingFragment;
        // The cast requires the context to be a PrioScannerSuperActivity; the fragment is found
        // through its framework FragmentManager, not a support one.
        preAssignedScannerFragment = (PreAssignedScannerFragment) ((PrioScannerSuperActivity) context).getFragmentManager().findFragmentByTag("PreAssignedScannerFragment");
    }

    @NonNull
    @Override
    public PrioScannerPreAssignedListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_voucher, parent, false);
        return new PrioScannerPreAssignedListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrioScannerPreAssignedListAdapter.ViewHolder holder, int position) {
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(preAssignedModels.get(position).getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, String.valueOf(preAssignedModels.get(position).getTicketTitle())));
        // Only the first bleep pass entry supplies the type, so each model needs at least one
        // entry in that list.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(preAssignedModels.get(position).getBleep_pass_no().get(0).getTicket_type(), preAssignedModels.get(position).getBleep_pass_no().get(0).getTicket_type_label()));

        // City card rows show the pass number of the first bleep pass; other rows show the model's
        // own pass number.
        if (preAssignedModels.get(position).isCityCard()) {
            holder.tvPassNumber.setText(preAssignedModels.get(position).getBleep_pass_no().get(0).getPass_no());
        } else {
            holder.tvPassNumber.setText(preAssignedModels.get(position).getPass_no());
        }

        String Date = "";
        TimeSlot timeFrom = null;

        // Without slot data the date stays empty and timeFrom stays null; with it, only the first
        // timeslot is shown.
        if (preAssignedModels.get(position).getSlotsPerDate() != null) {
            Date = preAssignedModels.get(position).getSlotsPerDate().getDate();
            timeFrom = preAssignedModels.get(position).getSlotsPerDate().getTimeslots().get(0);
        }
        // The flag is passed as 1 and compared with LoginPrioDataModal.TAG_SUCCESS inside
        // setSlotData, alongside the model's is_reservation value.
        setSlotData(Date, timeFrom, 1, preAssignedModels.get(position).getIs_reservation(), holder);
    }

    /**
     * Decides which of the three slot layouts (full day, single specific time, or from–till range)
     * a row shows; date and slot are only filled in when both flag and isReservation equal
     * TAG_SUCCESS.
     */
    private void setSlotData(String date, TimeSlot timeFrom, int flag, int isReservation, PrioScannerPreAssignedListAdapter.ViewHolder holder) {
        //for date and time slot
        if (flag == LoginPrioDataModal.TAG_SUCCESS) {
            // Reaching this branch requires a non-null timeFrom, which onBindViewHolder only
            // supplies when the model has slotsPerDate.
            if (isReservation == LoginPrioDataModal.TAG_SUCCESS) {
                holder.llSlots.setVisibility(View.GONE);
                // The date is expected as yyyy-MM-dd and is converted to the distributor's display
                // format.
                holder.tvSelectedDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(date));

                //day or specific time case
                if (AppUtil.isFullDayTypeSlot(timeFrom.getType(), timeFrom.getFrom_time(), timeFrom.getTo_time())) {
                    holder.llDay.setVisibility(View.VISIBLE);
                    holder.llSpecific.setVisibility(View.GONE);

                    holder.llNonSpecificFrom.setVisibility(View.GONE);
                    holder.llNonSpecifiTill.setVisibility(View.GONE);
                    holder.tvDay.setText(context.getString(R.string.day));

                } else if (timeFrom.getType().equalsIgnoreCase("specific")) {
                    holder.llDay.setVisibility(View.GONE);
                    holder.llSpecific.setVisibility(View.VISIBLE);

                    holder.llNonSpecificFrom.setVisibility(View.GONE);
                    holder.llNonSpecifiTill.setVisibility(View.GONE);
                    holder.tvFromTime.setText(timeFrom.getTo_time());

                } else {
                    holder.llDay.setVisibility(View.GONE);
                    holder.llSpecific.setVisibility(View.GONE);

                    holder.llNonSpecificFrom.setVisibility(View.VISIBLE);
                    holder.llNonSpecifiTill.setVisibility(View.VISIBLE);
                    holder.tvTill.setText(timeFrom.getTo_time());
                    holder.tvFrom.setText(timeFrom.getFrom_time());
                }
            } else {
                //if reservation stop is inactive
                holder.llSlots.setVisibility(View.GONE);
            }

        } else {
            //if reservation is inactive
            holder.llSlots.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return preAssignedModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvTicketTitle, tvTicketType, tvPassNumber;
        final ImageView ivCross;
        //Date & slots Layout
        private LinearLayout llSlots, llSelectedDate, llSpecific, llDay, llNonSpecificFrom, llNonSpecifiTill;
        private TextView tvSelectedDate, tvFromTime, tvDay, tvTill, tvFrom;
        private ImageView ivEdit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTicketTitle = itemView.findViewById(R.id.tvTicketTitle);
            tvTicketType = itemView.findViewById(R.id.tvTicketType);
            tvPassNumber = itemView.findViewById(R.id.tvPassNumber);
            ivCross = itemView.findViewById(R.id.ivCross);
            //Date & slots----------------------

            llSlots = itemView.findViewById(R.id.llSlots);

            llSelectedDate = itemView.findViewById(R.id.llSelectedDate);
            tvSelectedDate = itemView.findViewById(R.id.tvSelectedDate);

            llSpecific = itemView.findViewById(R.id.llSpecific);
            tvFromTime = itemView.findViewById(R.id.tvFromTime);

            llDay = itemView.findViewById(R.id.llDay);
            tvDay = itemView.findViewById(R.id.tvDay);

            llNonSpecificFrom = itemView.findViewById(R.id.llNonSpecificFrom);
            llNonSpecifiTill = itemView.findViewById(R.id.llNonSpecifiTill);
            tvTill = itemView.findViewById(R.id.tvTill);
            tvFrom = itemView.findViewById(R.id.tvFrom);

            ivEdit = itemView.findViewById(R.id.ivEdit);

            ivCross.setOnClickListener(this);
            ivEdit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder that is no longer bound to a position would index the list wrongly, so its
            // clicks are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

            if (!isClicked) {
                // The camera is released before any dialog opens so scanning stops while the user
                // decides; each dialog path restarts it.
                if (preAssignedScannerFragment != null)
                    preAssignedScannerFragment.releaseCamera();
                isClicked = true;
                switch (v.getId()) {
                    case R.id.ivCross:
                        new AlertDialog.Builder(context).setMessage(context.getString(R.string.are_you_sure_to_cancel_ticket)).setCancelable(false).setPositiveButton(context.getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                isClicked = false;
                                dialog.dismiss();
                                // The row is removed by its position at the moment of
                                // confirmation, then the stored list is updated and the listing
                                // fragment refreshes its slot display for the shorter list.
                                preAssignedModels.remove(getAdapterPosition());
                                notifyDataSetChanged();
                                PreAssignedManager.setPreAssignedModels(preAssignedModels);
                                preAssignedListingFragment.ShowOrHideSlots();
                                if (preAssignedScannerFragment != null)
                                    preAssignedScannerFragment.reInitCamera();
                            }
                        }).setNegativeButton(context.getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Declining only clears the guard and restarts the camera; the
                                // list is unchanged.
                                isClicked = false;
                                dialog.dismiss();
                                if (preAssignedScannerFragment != null)
                                    preAssignedScannerFragment.reInitCamera();
                            }
                        }).show();
                        break;
                    case R.id.ivEdit:
                        // A new dialog opens only if none is tracked, or the tracked one has a
                        // dialog that is not showing.
                        if (prioScannerReservationDialogFragment == null || (prioScannerReservationDialogFragment != null && prioScannerReservationDialogFragment.getDialog() != null && !prioScannerReservationDialogFragment.getDialog().isShowing())) {
                            ReservationSlotsExtraDataModel extraDataModel = new ReservationSlotsExtraDataModel();
                            // The dialog is seeded from the row's current date and first timeslot,
                            // so this path requires slotsPerDate to be non-null.
                            extraDataModel.setFromTime(preAssignedModels.get(getAdapterPosition()).getSlotsPerDate().getTimeslots().get(0).getFrom_time());
                            extraDataModel.setToTime(preAssignedModels.get(getAdapterPosition()).getSlotsPerDate().getTimeslots().get(0).getTo_time());
                            extraDataModel.setTicketId(preAssignedModels.get(getAdapterPosition()).getTicket_id());
                            extraDataModel.setSharedCapacityId(preAssignedModels.get(getAdapterPosition()).getShared_capacity_id());
                            extraDataModel.setOwnCapacityId(preAssignedModels.get(getAdapterPosition()).getOwn_capacity_id());
                            extraDataModel.setSelectedDate(preAssignedModels.get(getAdapterPosition()).getSlotsPerDate().getDate());
                            extraDataModel.setPreAssignedId(preAssignedModels.get(getAdapterPosition()).getPreAssignedId());
                            extraDataModel.setTicketTypes(preAssignedModels.get(getAdapterPosition()).getTicketTypes());
                            // Both callbacks drop the dialog reference and clear isClicked so the
                            // next tap can open a dialog again.
                            prioScannerReservationDialogFragment = PrioScannerReservationDialogFragment.newInstance(extraDataModel, new ReservationSlotsCallback() {
                                @Override
                                public void onCancel() {
                                    prioScannerReservationDialogFragment = null;
                                    isClicked = false;
                                    if (preAssignedScannerFragment != null)
                                        preAssignedScannerFragment.reInitCamera();
                                }

                                @Override
                                public void onDateChange(String selectedDate, TimeSlot timeSlot) {
                                    prioScannerReservationDialogFragment = null;
                                    isClicked = false;
                                    // The row's slot data is replaced in place: the date is set,
                                    // the timeslots are cleared, and the chosen slot is added.
                                    // This leaves exactly one slot, which is what onBindViewHolder
                                    // reads at index 0.
                                    preAssignedModels.get(getAdapterPosition()).getSlotsPerDate().setDate(selectedDate);
                                    preAssignedModels.get(getAdapterPosition()).getSlotsPerDate().getTimeslots().clear();
                                    preAssignedModels.get(getAdapterPosition()).getSlotsPerDate().getTimeslots().add(timeSlot);
                                    notifyDataSetChanged();
                                    // The edited list is pushed back to PreAssignedManager so it
                                    // matches what the adapter now shows.
                                    PreAssignedManager.setPreAssignedModels(preAssignedModels);
                                    if (preAssignedScannerFragment != null)
                                        preAssignedScannerFragment.reInitCamera();
                                }
                            });
                            // The dialog is shown through the activity's framework FragmentManager
                            // under a fixed tag.
                            prioScannerReservationDialogFragment.show(((PrioScannerSuperActivity) context).getFragmentManager(), "PrioScannerReservationDialogFragment");
                        }
                        break;
                }
            }
        }
    }
}
