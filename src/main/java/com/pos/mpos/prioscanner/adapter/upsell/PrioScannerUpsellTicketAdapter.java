/*
 * Lists tickets, each row holding a translated title and a nested vertical list of that ticket's
 * types. Each bind builds a new PrioScannerUpsellTicketTypeAdapter for the row's types. It passes
 * on the same shared modal and selection callback, so a change in any nested list is reported the
 * same way. Selection state is kept on the type objects, not in the adapters, so rebuilding a
 * nested adapter on rebind keeps what was ticked.
 */
package com.pos.mpos.prioscanner.adapter.upsell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.listener.ChooseUpsellSelectCallBack;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;

public class PrioScannerUpsellTicketAdapter extends RecyclerView.Adapter<PrioScannerUpsellTicketAdapter.ViewHolder> {
    private Context context;
    private ArrayList<PrioScannerTicketListModal.PrioTicketDetail> prioTicketDetails;
    /**
     * Not read here; it is only handed down to each nested adapter for its callback.
     */
    PrioScannerTicketListModal prioScannerTicketListModal;
    private ChooseUpsellSelectCallBack chooseUpsellSelectCallBack;
    public PrioScannerUpsellTicketAdapter(Context context, ArrayList<PrioScannerTicketListModal.PrioTicketDetail> prioTicketDetails, PrioScannerTicketListModal prioScannerTicketListModal, ChooseUpsellSelectCallBack chooseUpsellSelectCallBack) {
        this.context = context;
        this.prioTicketDetails = prioTicketDetails;
        this.prioScannerTicketListModal = prioScannerTicketListModal;
        this.chooseUpsellSelectCallBack = chooseUpsellSelectCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prio_scanner_ticket_listing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The title comes from TranslationManager, using the ticket id converted with
        // Long.valueOf, the TICKET_TITLE key and the ticket's own title.
        holder.tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(prioTicketDetails.get(position).getTicket_id()), TranslationManager.TranslationTicketKeys.TICKET_TITLE, prioTicketDetails.get(position).getTitle()));
        // A null or empty list of types hides the nested list, so a recycled row does not show the
        // types of a previous ticket.
        if (prioTicketDetails.get(position).getTypes() != null && prioTicketDetails.get(position).getTypes().size() > 0) {
            // A fresh adapter is made on every bind. Ticks survive because they are stored on the
            // type details, which this adapter reads back on bind.
            PrioScannerUpsellTicketTypeAdapter prioScannerUpsellTicketTypeAdapter = new PrioScannerUpsellTicketTypeAdapter(context, prioTicketDetails.get(position).getTypes(), prioScannerTicketListModal, chooseUpsellSelectCallBack);
            holder.rvTicketTypes.setAdapter(prioScannerUpsellTicketTypeAdapter);
            holder.rvTicketTypes.setVisibility(View.VISIBLE);
        } else {
            holder.rvTicketTypes.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return prioTicketDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTicketTitle;
        RecyclerView rvTicketTypes;

        public ViewHolder(View view) {
            super(view);
            tvTicketTitle = (TextView) view.findViewById(R.id.tvTicketTitle);
            rvTicketTypes = (RecyclerView) view.findViewById(R.id.rvTicketTypes);
            // This is set once per holder in the constructor. Doing it on bind would add another
            // divider decoration each time the holder is reused.
            rvTicketTypes.setLayoutManager(new LinearLayoutManager(context));
            rvTicketTypes.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
    }
}
