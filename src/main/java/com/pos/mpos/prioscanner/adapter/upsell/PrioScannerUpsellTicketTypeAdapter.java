/*
 * Lists the types of one ticket, showing the type label, the price without currency, the age
 * group, the pass number and a checkbox. The checkbox mirrors each type's selected flag. Tapping
 * either the row or the checkbox flips that flag on the type object and redraws the list. It then
 * passes the shared modal's data to the selection callback. Any number of types can be ticked at
 * once.
 */
package com.pos.mpos.prioscanner.adapter.upsell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.listener.ChooseUpsellSelectCallBack;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

public class PrioScannerUpsellTicketTypeAdapter extends RecyclerView.Adapter<PrioScannerUpsellTicketTypeAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTickeTypeDetails;
    /**
     * Shared with the parent adapter. Only its getData() result is used, as the callback argument.
     */
    PrioScannerTicketListModal prioScannerTicketListModal;
    private ChooseUpsellSelectCallBack chooseUpsellSelectCallBack;
    public PrioScannerUpsellTicketTypeAdapter(Context context, ArrayList<PrioScannerTicketListModal.PrioTicketDetail.PrioTickeTypeDetails> prioTickeTypeDetails, PrioScannerTicketListModal prioScannerTicketListModal, ChooseUpsellSelectCallBack chooseUpsellSelectCallBack) {
        this.context = context;
        this.prioTickeTypeDetails = prioTickeTypeDetails;
        this.prioScannerTicketListModal = prioScannerTicketListModal;
        this.chooseUpsellSelectCallBack = chooseUpsellSelectCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_upsell_ticket_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label text comes from Ticket.getTicketTypeText, using the type code and its label.
        holder.tvTicketType.setText(Ticket.getTicketTypeText(prioTickeTypeDetails.get(position).getTicket_type(), prioTickeTypeDetails.get(position).getTicket_type_label()));
        holder.tvPrice.setText(LocaleUtil.convertPriceFormatsWithoutCurrency(prioTickeTypeDetails.get(position).getPrice()));
        holder.tvAge.setText(prioTickeTypeDetails.get(position).getAge_group());
        holder.tvPassNumber.setText(prioTickeTypeDetails.get(position).getBleep_pass_no());
        // The checked state is always set from the model, because recycled holders would otherwise
        // keep the last row's tick.
        holder.checkBox.setChecked(prioTickeTypeDetails.get(position).isSelected());
    }

    @Override
    public int getItemCount() {
        return prioTickeTypeDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llcontainer;
        TextView tvTicketType, tvAge, tvPrice, tvPassNumber;
        CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            llcontainer = (LinearLayout) view.findViewById(R.id.llcontainer);
            tvTicketType = (TextView) view.findViewById(R.id.tvTicketType);
            tvAge = (TextView) view.findViewById(R.id.tvAge);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvPassNumber = (TextView) view.findViewById(R.id.tvPassNumber);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // The checkbox and the row both lead to the same onClick. A checkbox tap flips the box
            // itself, and the rebind below then redraws it from the flag.
            checkBox.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 is NO_POSITION, returned while the row is leaving the list or waiting for layout.
            if (getAdapterPosition() == -1)
                return;
            // Flips only this type. Other types keep their flags, so multiple selection is
            // allowed.
            if (prioTickeTypeDetails.get(getAdapterPosition()).isSelected())
                prioTickeTypeDetails.get(getAdapterPosition()).setSelected(false);
            else
                prioTickeTypeDetails.get(getAdapterPosition()).setSelected(true);
            // Redraws every row so that the checkbox matches the flag that was just flipped.
            notifyDataSetChanged();
            // The callback is optional. When it is set, it receives the modal's getData() result
            // rather than the single type that was toggled.
            if (chooseUpsellSelectCallBack != null)
                chooseUpsellSelectCallBack.onSelectChanged(prioScannerTicketListModal.getData());
        }
    }
}
