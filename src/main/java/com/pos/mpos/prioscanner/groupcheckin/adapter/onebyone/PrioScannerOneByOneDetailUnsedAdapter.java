/*
 * Lists the unused tickets of a one-by-one check-in in a RecyclerView and tracks which rows the
 * user picks, in one of two modes fixed at construction. With allowAdjustment, each row shows a
 * checkbox and each entry's adjustSelected flag toggles on its own; otherwise at most one row is
 * highlighted, and selectedPos records which one. The constructor preselects the first entry whose
 * child pass number equals previousPass, ignoring case. Each tap updates this state, rebinds every
 * row and asks the fragment to recompute its total through refreshAmount and setTotalPrice. The
 * fragment can read the result through getPrioTicketDetails and getSelectedPos.
 */
package com.pos.mpos.prioscanner.groupcheckin.adapter.onebyone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.groupcheckin.fragments.PriooneByoneDetailFragment;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrioScannerOneByOneDetailUnsedAdapter extends RecyclerView.Adapter<PrioScannerOneByOneDetailUnsedAdapter.ViewHolder> {
    /**
     * The adapter writes adjustSelected onto these entries in place, so the list the caller holds
     * carries the user's choices.
     */
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails;
    private PriooneByoneDetailFragment priooneByoneDetailFragment;
    boolean allowAdjustment;
    private String previousPass = "";
    PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail;
    /**
     * Row index of the single highlighted row, or -1 when none; it is only changed when
     * allowAdjustment is false.
     */
    int selectedPos = -1;

    public PrioScannerOneByOneDetailUnsedAdapter(PriooneByoneDetailFragment priooneByoneDetailFragment, ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails, String previousPass, PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail, boolean allowAdjustment) {
        this.priooneByoneDetailFragment = priooneByoneDetailFragment;
        this.prioTicketDetails = prioTicketDetails;
        this.previousPass = previousPass;
        this.prioTicketDetail = prioTicketDetail;
        this.allowAdjustment = allowAdjustment;
        // previousPass must not be null, since equalsIgnoreCase is called on it; the loop stops at
        // the first match. For example, with previousPass "ab12" and pass numbers "X", "AB12",
        // "ab12", only index 1 is preselected. Flags already true on other entries are left as
        // they are.
        if (allowAdjustment) {
            for (int i = 0; i < prioTicketDetails.size(); i++) {
                if (previousPass.equalsIgnoreCase(prioTicketDetails.get(i).getChild_pass_no())) {
                    prioTicketDetails.get(i).setAdjustSelected(true);
                    break;
                }
            }
        } else {
            for (int i = 0; i < prioTicketDetails.size(); i++) {
                if (previousPass.equalsIgnoreCase(prioTicketDetails.get(i).getChild_pass_no())) {
                    selectedPos = i;
                    break;
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, including the adjustSelected flags set by taps.
     */
    public ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> getPrioTicketDetails() {
        return prioTicketDetails;
    }

    /**
     * Stays -1 in adjustment mode, and after the highlighted row is tapped a second time.
     */
    public int getSelectedPos() {
        return selectedPos;
    }

    @NonNull
    @Override
    public PrioScannerOneByOneDetailUnsedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_one_by_one_detail_listing, parent, false);
        return new PrioScannerOneByOneDetailUnsedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PrioScannerOneByOneDetailUnsedAdapter.ViewHolder holder, int position) {
        holder.ticketPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(prioTicketDetails.get(position).getPrice()));
        holder.ticketAge.setText(prioTicketDetails.get(position).getAge_group());
        holder.ticketType.setText(Ticket.getTicketTypeTextShortened(prioTicketDetails.get(position).getTicket_type(), prioTicketDetails.get(position).getTicket_type_label()));
        if (prioTicketDetails.get(position).getChild_pass_no().isEmpty()) {
            holder.tvPassNumber.setVisibility(View.GONE);
        } else {
            holder.tvPassNumber.setVisibility(View.VISIBLE);
        }
        holder.tvPassNumber.setText(prioTicketDetails.get(position).getChild_pass_no());
        // The checkbox is set on every bind so a recycled holder never keeps the previous row's
        // checked state.
        if (allowAdjustment) {
            holder.cbSelectAdjustment.setChecked(prioTicketDetails.get(position).isAdjustSelected());
            holder.llAdjustment.setVisibility(View.VISIBLE);
        } else {
            holder.llAdjustment.setVisibility(View.GONE);
        }
        // Colours are set in both branches because holders are recycled. getResources on the
        // fragment requires it to be attached to a context when binding runs.
        if (position == selectedPos) {
            holder.ticketPrice.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.white));
            holder.ticketAge.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.white));
            holder.ticketType.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.white));
            holder.purchaseQuantity.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.white));
            holder.tvPassNumber.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.white));
            holder.mainLayout.setBackgroundColor(priooneByoneDetailFragment.getResources().getColor(R.color.colorAccent));
        } else {
            holder.ticketPrice.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.black));
            holder.ticketAge.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.black));
            holder.ticketType.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.black));
            holder.purchaseQuantity.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.black));
            holder.tvPassNumber.setTextColor(priooneByoneDetailFragment.getResources().getColor(R.color.black));
            holder.mainLayout.setBackgroundColor(priooneByoneDetailFragment.getResources().getColor(R.color.grey_200));
        }
    }

    /**
     * Gives the row full width and wrapped height, with no margins.
     */
    public void showView(LinearLayout v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
    }

    /**
     * Collapses the row to zero height.
     */
    private void layoutHide(LinearLayout v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        v.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return prioTicketDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout container, mainLayout, llAdjustment, llTicketQuantity;
        TextView ticketType;
        TextView ticketAge;
        TextView ticketPrice;
        TextView tvPassNumber;
        CheckBox cbSelectAdjustment;
        EditText purchaseQuantity;


        public ViewHolder(View itemView) {
            super(itemView);
            llAdjustment = itemView.findViewById(R.id.llAdjustment);
            llTicketQuantity = itemView.findViewById(R.id.llTicketQuantity);
            // Hidden once when the holder is created; nothing in this adapter makes it visible
            // again.
            llTicketQuantity.setVisibility(View.GONE);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            container = itemView.findViewById(R.id.container);
            ticketType = itemView.findViewById(R.id.ticketType);
            ticketAge = itemView.findViewById(R.id.ticketAge);
            ticketPrice = itemView.findViewById(R.id.ticketPrice);
            tvPassNumber = itemView.findViewById(R.id.tvPassNumber);
            cbSelectAdjustment = itemView.findViewById(R.id.cbSelectAdjustment);
            // The checkbox and the whole row container share one handler, so tapping either one
            // changes the same state.
            cbSelectAdjustment.setOnClickListener(this);
            container.setOnClickListener(this);

            purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
            if (priooneByoneDetailFragment.showPrice) {
                ticketPrice.setVisibility(View.VISIBLE);
            } else {
                ticketPrice.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // A holder that has been removed, or whose position is pending after a data change,
            // reports NO_POSITION and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            // In adjustment mode each row toggles independently; otherwise a single row is selected
            if (allowAdjustment) {
                prioTicketDetails.get(getAdapterPosition()).setAdjustSelected(!prioTicketDetails.get(getAdapterPosition()).isAdjustSelected());
            } else {
                // Tapping the highlighted row clears the selection, and tapping any other row
                // moves it. With selectedPos 2, tapping row 2 gives -1 and tapping row 4 gives 4.
                if (selectedPos == getAdapterPosition()) {
                    selectedPos = -1;
                } else {
                    selectedPos = getAdapterPosition();
                }
            }
            // A full rebind is used because a tap can change two rows at once: the old highlight
            // and the new one.
            notifyDataSetChanged();
            // Runs after the state change, so anything the fragment reads back from this adapter
            // already reflects the tap.
            priooneByoneDetailFragment.setTotalPrice(priooneByoneDetailFragment.refreshAmount());
        }
    }

}
