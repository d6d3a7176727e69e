/*
 * Shows reservation time slots as tiles that can be picked one at a time, with the free seats of
 * each slot worked out as total capacity minus bookings minus blocked. A slot can be picked only
 * if it is active and has more free seats than the dialog's ticket count. Otherwise it is drawn
 * grey and kept unselected. The selection lives in each TimeSlot's own selected flag, not in the
 * adapter. A click changes the flags, redraws the whole list and then tells the dialog whether to
 * show its confirm button.
 */
package com.pos.mpos.prioscanner.adapter.reservationslots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.fragments.reservationslots.PrioScannerReservationDialogFragment;
import com.pos.mpos.shop.model.TimeSlot;

import java.util.ArrayList;

public class PrioScannerReservationSlotsAdapter extends RecyclerView.Adapter<PrioScannerReservationSlotsAdapter.ViewHolder> {
    private int selected_position = -1;
    private Context context;
    private ArrayList<TimeSlot> mList;
    /**
     * The dialog supplies the ticket count used in the seat checks and receives the confirm
     * button's visibility.
     */
    private PrioScannerReservationDialogFragment prioScannerSelectDateAndTimeDialogFragment;

    public PrioScannerReservationSlotsAdapter(PrioScannerReservationDialogFragment prioScannerSelectDateAndTimeDialogFragment, Context context, ArrayList<TimeSlot> mList) {
        this.context = context;
        this.mList = mList;
        this.prioScannerSelectDateAndTimeDialogFragment = prioScannerSelectDateAndTimeDialogFragment;
        // Clears the selected flag on the slot objects of the passed list itself, so a new adapter
        // always starts with nothing selected. A null list throws here.
        unselectAll();
    }

    /**
     * Returns the live list, so a caller can read which slot has its selected flag set.
     */
    public ArrayList<TimeSlot> getmList() {
        return mList;
    }

    /**
     * Swaps in a new list, drops any selection on it and redraws every row.
     */
    public void notifySelectDateAndTimeAdapter(ArrayList<TimeSlot> mList) {
        this.mList = mList;
        unselectAll();
        notifyDataSetChanged();
    }

    @Override
    public PrioScannerReservationSlotsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prio_scanner_item_time_slots, parent, false);
        return new PrioScannerReservationSlotsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Shows the slot as "from - to", built from the slot's own time strings.
        holder.tvTime.setText(mList.get(position).getFrom_time() + " - " + mList.get(position).getTo_time());
        // Overbooked slots are shown as 0 left. For example, capacity 5 with 4 bookings and 3
        // blocked gives -2, which is shown as "(0 left )".
        if ((mList.get(position).getTotal_capacity() - (mList.get(position).getBookings() + mList.get(position).getBlocked())) < 0)
            holder.tvTicketLeft.setText("(" + 0 + " left )");
        else
            holder.tvTicketLeft.setText("(" + (mList.get(position).getTotal_capacity() - (mList.get(position).getBookings() + mList.get(position).getBlocked())) + " left )");

        // The free seats must be strictly above the ticket count. With capacity 10, 6 bookings and
        // 2 blocked, 2 seats are free: a ticket count of 2 greys the slot, and a count of 1 lets
        // it be picked.
        if (((mList.get(position).getTotal_capacity() - (mList.get(position).getBookings() + mList.get(position).getBlocked())) > 0)
                && mList.get(position).is_active()
                && (mList.get(position).getTotal_capacity() - (mList.get(position).getBookings() + mList.get(position).getBlocked())) > prioScannerSelectDateAndTimeDialogFragment.getTicketCount()) {
            // Holders are recycled, so every branch sets the background and both text colours
            // again. This stops a tile from keeping the styling of an earlier row.
            if (mList.get(position).isSelected()) {
                holder.selectDeselectItem(position, true);
                holder.llContainer.setBackground(context.getResources().getDrawable(R.drawable.rectangle_primary));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.white));
                holder.tvTicketLeft.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.black));
                holder.tvTicketLeft.setTextColor(context.getResources().getColor(R.color.black));
                holder.selectDeselectItem(position, false);
                holder.llContainer.setBackground(context.getResources().getDrawable(R.drawable.rounded_white));
            }

        } else {
            // Forces the flag off when a slot stops qualifying, for example after the ticket count
            // rises. This way a grey slot never stays selected.
            holder.selectDeselectItem(position, false);
            holder.llContainer.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey200));
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvTicketLeft.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Resets the flag on every slot. It is used before a new selection so that at most one slot is
     * selected.
     */
    private void unselectAll() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(false);
        }
    }

    /**
     * The loop ends with the button shown if any slot is selected and hidden if none is. On an
     * empty list no call is made.
     */
    private void checkAnyItemSeletedOrNot() {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                prioScannerSelectDateAndTimeDialogFragment.hideOrVisibleConfirmButton(true);
                break;
            } else {
                prioScannerSelectDateAndTimeDialogFragment.hideOrVisibleConfirmButton(false);
            }
        }
    }

    /**
     * The whole tile container is the click target. The holder reads and writes the adapter's
     * current list directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTime, tvTicketLeft;
        LinearLayout llContainer;

        public ViewHolder(View view) {
            super(view);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvTicketLeft = (TextView) view.findViewById(R.id.tvTicketLeft);
            llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            llContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llContainer) {
                // -1 is RecyclerView's NO_POSITION, which is returned while the row is being
                // removed or is waiting for layout.
                if (getAdapterPosition() == -1)
                    return;
                // Same checks as in binding: capacity, the active flag and the ticket count.
                if ((mList.get(getAdapterPosition()).getTotal_capacity() - (mList.get(getAdapterPosition()).getBookings() + mList.get(getAdapterPosition()).getBlocked())) <= 0
                        || !mList.get(getAdapterPosition()).is_active()
                        || (mList.get(getAdapterPosition()).getTotal_capacity() - (mList.get(getAdapterPosition()).getBookings() + mList.get(getAdapterPosition()).getBlocked())) <= prioScannerSelectDateAndTimeDialogFragment.getTicketCount())
                    return;
                // Tapping the selected slot deselects it. Tapping another slot clears all flags
                // first, so the single-selection rule holds.
                if (mList.get(getAdapterPosition()).isSelected())
                    selectDeselectItem(getAdapterPosition(), false);
                else {
                    unselectAll();
                    selectDeselectItem(getAdapterPosition(), true);
                }

                // A full refresh is needed because the slot that was selected before may be on
                // another row.
                notifyDataSetChanged();
                // This runs after the flags are updated, so the confirm button reflects the new
                // selection.
                checkAnyItemSeletedOrNot();
            }
        }

        /**
         * Only sets the flag. Redrawing is left to the caller.
         */
        private void selectDeselectItem(int position, boolean selected) {
            mList.get(position).setSelected(selected);
        }
    }
}
