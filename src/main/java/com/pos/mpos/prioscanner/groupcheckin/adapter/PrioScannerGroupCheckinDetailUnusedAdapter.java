/*
 * Lists each ticket type of a pass as a row with a quantity stepper for group check-in. The
 * constructor sets each type's temp_count to its remaining tickets (count minus used_count), so
 * every row starts at its maximum. The plus and minus buttons move temp_count between 0 and that
 * maximum. After each click the owning PrioGroupCheckInDetailFragment recomputes the total through
 * refreshAmount and setTotalPrice. Rows with nothing remaining are collapsed to zero height. The
 * adapter changes the items of the list it was given, so the fragment reads the same temp_count
 * values.
 */
package com.pos.mpos.prioscanner.groupcheckin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.groupcheckin.fragments.PrioGroupCheckInDetailFragment;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrioScannerGroupCheckinDetailUnusedAdapter extends RecyclerView.Adapter<PrioScannerGroupCheckinDetailUnusedAdapter.ViewHolder> {

    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails;
    private PrioGroupCheckInDetailFragment prioGroupCheckInDetailFragment = null;
    private String previousPass = "";
    PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail;
    /**
     * Compared with LoginPrioDataModal.TAG_SUCCESS in the ViewHolder. Any other value hides the
     * stepper buttons.
     */
    private int allow_adjustment;

    public PrioScannerGroupCheckinDetailUnusedAdapter(PrioGroupCheckInDetailFragment prioGroupCheckInDetailFragment, ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTicketDetails, String previousPass, PrioScannerTicketListModal.PrioTicketDetail prioTicketDetail, int allow_adjustment) {
        this.prioGroupCheckInDetailFragment = prioGroupCheckInDetailFragment;
        // Resets every item to its remaining count. For example, count 5 with used_count 2 gives
        // temp_count 3. Because the caller's objects are changed, building a new adapter discards
        // earlier selections.
        for (int i=0; i<prioTicketDetails.size(); i++)
        {
            prioTicketDetails.get(i).setTemp_count(prioTicketDetails.get(i).getCount()- prioTicketDetails.get(i).getUsed_count());
        }
        this.prioTicketDetails = prioTicketDetails;
        this.previousPass = previousPass;
        this.prioTicketDetail = prioTicketDetail;
        this.allow_adjustment = allow_adjustment;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_group_checkin_detail_listing, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ticketPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(prioTicketDetails.get(position).getPrice()));
        holder.ticketAge.setText(prioTicketDetails.get(position).getAge_group());
        holder.ticketType.setText(Ticket.getTicketTypeTextShortened(prioTicketDetails.get(position).getTicket_type(), prioTicketDetails.get(position).getTicket_type_label()));

        holder.purchaseQuantity.setText(String.valueOf(prioTicketDetails.get(position).getTemp_count()));

        // The plus button is disabled at the maximum. For example, temp_count 3 with count 5 and
        // used_count 2 equals 5 − 2, so plus is dimmed to 0.5 alpha.
        if (prioTicketDetails.get(position).getTemp_count()==(prioTicketDetails.get(position).getCount()- prioTicketDetails.get(position).getUsed_count())) {
            holder.addAmount.setEnabled(false);
            holder.addAmount.setAlpha(0.5f);
        } else {
            holder.addAmount.setEnabled(true);
            holder.addAmount.setAlpha(1.0f);
        }

        // The minus button is disabled at 0, so the count cannot go negative.
        if (prioTicketDetails.get(position).getTemp_count()==0) {
            holder.subAmount.setEnabled(false);
            holder.subAmount.setAlpha(0.5f);
        } else {
            holder.subAmount.setEnabled(true);
            holder.subAmount.setAlpha(1.0f);
        }
        // A type with nothing remaining stays in the list but gets zero height. showView must
        // restore the height, because a recycled holder may still carry collapsed params.
        if (prioTicketDetails.get(position).getCount()- prioTicketDetails.get(position).getUsed_count()==0) {

            layoutHide(holder.container);
        } else {

            showView(holder.container);
        }

    }

    /**
     * Replaces the container's LayoutParams with full width and wrap-content height, which undoes
     * layoutHide.
     */
    public void showView(LinearLayout container) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

    }

    /**
     * Keeps full width but sets height 0, so the row takes no space and still counts in
     * getItemCount.
     */
    private void layoutHide(LinearLayout linear) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

        linear.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return prioTicketDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout container;
        TextView ticketType, ticketAge, ticketPrice;
        EditText purchaseQuantity;
        ImageButton subAmount, addAmount;

        public ViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            ticketType = itemView.findViewById(R.id.ticketType);
            ticketAge = itemView.findViewById(R.id.ticketAge);
            ticketPrice = itemView.findViewById(R.id.ticketPrice);
            purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
            subAmount = itemView.findViewById(R.id.subAmount);
            addAmount = itemView.findViewById(R.id.addAmount);

            // Without adjustment rights both buttons are removed, and the quantity is shown as
            // plain black text on a transparent background.
            if (allow_adjustment != LoginPrioDataModal.TAG_SUCCESS) {
                addAmount.setVisibility(View.GONE);
                subAmount.setVisibility(View.GONE);
                purchaseQuantity.setBackgroundColor(prioGroupCheckInDetailFragment.getResources().getColor(android.R.color.transparent));
                purchaseQuantity.setTextColor(prioGroupCheckInDetailFragment.getResources().getColor(R.color.black));

            }
            // Reads the fragment's showPrice once, when the holder is created. Holders created
            // earlier keep their visibility if the flag changes later.
            if (prioGroupCheckInDetailFragment.showPrice)
                ticketPrice.setVisibility(View.VISIBLE);
            else
                ticketPrice.setVisibility(View.GONE);
            addAmount.setOnClickListener(this);
            subAmount.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

           // The position is NO_POSITION while the list is being rebuilt, and indexing with it
           // would fail, so the click is dropped.
           if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.addAmount:
                    // Increments only while below count minus used_count. The refresh and total
                    // update run even when the cap blocks the increment.
                    if (prioTicketDetails.get(getAdapterPosition()).getTemp_count()!=prioTicketDetails.get(getAdapterPosition()).getCount()- prioTicketDetails.get(getAdapterPosition()).getUsed_count())
                        prioTicketDetails.get(getAdapterPosition()).setTemp_count(prioTicketDetails.get(getAdapterPosition()).getTemp_count()+1);
                    notifyDataSetChanged();
                    prioGroupCheckInDetailFragment.setTotalPrice(prioGroupCheckInDetailFragment.refreshAmount());
                    break;
                case R.id.subAmount:
                    // Decrements only above 0, and refreshes the rows only when it does. The total
                    // is recomputed in either case.
                    if (prioTicketDetails.get(getAdapterPosition()).getTemp_count()!=0) {
                        prioTicketDetails.get(getAdapterPosition()).setTemp_count(prioTicketDetails.get(getAdapterPosition()).getTemp_count()-1);
                        notifyDataSetChanged();
                    }
                    prioGroupCheckInDetailFragment.setTotalPrice(prioGroupCheckInDetailFragment.refreshAmount());
                    break;
            }

        }
    }
}
