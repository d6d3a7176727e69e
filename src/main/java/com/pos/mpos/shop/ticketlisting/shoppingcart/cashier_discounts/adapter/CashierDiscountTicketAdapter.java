/*
 * Builds the cashier discount list, one row per booking. onBindViewHolder clears the row's
 * ticket-type container and inflates a fresh line for each ticket type. bindTicketType works out
 * the line's discount with lineDiscount and stores it on the ticket-type model before showing it.
 * It also fills the quantity spinner and calls UpdateAdapterCallback.notifyAdapter when the
 * cashier picks a different quantity. lineDiscount reads the label position and amount held
 * statically by CashierDiscountDialog and the logged-in user's label list, so these must be set
 * before a bind for the stored amounts to be right.
 */
package com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.CashierDiscountDialog;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.listener.UpdateAdapterCallback;
import com.pos.mpos.shop.ticketlisting.shoppingcart.cashier_discounts.modal.CashierDiscountTicketModal;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;

/**
 * One row per cart booking in the cashier discount dialog, with a line per ticket type where the
 * cashier picks how many of its units get the discount. Each bind works out the line's discount
 * from the label chosen in the dialog (type 1: percent of the units' price, otherwise an amount per
 * unit) and stores it on the line; a new pick tells the dialog to refresh its total.
 */
public class CashierDiscountTicketAdapter extends RecyclerView.Adapter<CashierDiscountTicketAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied: quantities picked here are written into these same models.
     */
    private final ArrayList<CashierDiscountTicketModal> tickets;
    private final UpdateAdapterCallback updateAdapterCallback;

    public CashierDiscountTicketAdapter(Context context, ArrayList<CashierDiscountTicketModal> tickets, UpdateAdapterCallback updateAdapterCallback) {
        this.context = context;
        this.tickets = tickets;
        this.updateAdapterCallback = updateAdapterCallback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashier_discount_ticket, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CashierDiscountTicketModal ticket = tickets.get(position);
        holder.tvTicketTitle.setText(ticket.getTicketTitle());
        // Holders are reused, so lines from the previous booking are removed before this booking's
        // lines are added.
        holder.llTicketTypes.removeAllViews();
        for (CashierDiscountTicketModal.CashierDiscountTicketTypeModal ticketType : ticket.getCashierDiscountTicketTypeList()) {
            holder.llTicketTypes.addView(bindTicketType(holder.llTicketTypes, ticketType));
        }
    }

    private View bindTicketType(ViewGroup parent, final CashierDiscountTicketModal.CashierDiscountTicketTypeModal ticketType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_cashier_discount_ticket_type, parent, false);
        TextView tvTicketType = row.findViewById(R.id.tvTicketType);
        TextView tvDiscountAmount = row.findViewById(R.id.tvDiscountAmount);
        Spinner spinnerQuantity = row.findViewById(R.id.spinnerQuantity);

        tvTicketType.setText(ticketType.getTicketTypeTitle());
        // Stored on the model on every bind, so the model's amount always matches the label and
        // quantity in effect at the last bind.
        ticketType.setDiscountAmount(lineDiscount(ticketType));
        // Shown as a negative price: a discount of 8 is formatted from -8.
        tvDiscountAmount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketType.getDiscountAmount() * -1)));

        // A missing quantities list gives an empty spinner instead of a null adapter list.
        ArrayList<Long> quantities = ticketType.getQuantitiesList() != null ? ticketType.getQuantitiesList() : new ArrayList<Long>();
        ArrayAdapter<Long> quantityAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, quantities);
        quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQuantity.setAdapter(quantityAdapter);
        // indexOf boxes the stored quantity to compare with the Long entries; when it is not found
        // (-1), the first entry is selected. Passing false sets the selection without animation.
        int selected = quantities.indexOf(ticketType.getSelectedDiscountQuantity());
        spinnerQuantity.setSelection(Math.max(selected, 0), false);
        // No discount label chosen: nothing to pick.
        spinnerQuantity.setEnabled(CashierDiscountDialog.getLabelPositionSelected() > 0);
        spinnerQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // The spinner's adapter holds Long values, so the item is unboxed here.
                long quantity = (Long) parentView.getItemAtPosition(position);
                // A spinner reports its selection when it is first laid out. Comparing with the
                // stored quantity means only a real change updates the model and notifies the
                // dialog.
                if (quantity != ticketType.getSelectedDiscountQuantity()) {
                    ticketType.setSelectedDiscountQuantity(quantity);
                    updateAdapterCallback.notifyAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        return row;
    }

    /** The discount of a line for the label and amount currently chosen in the dialog. */
    private double lineDiscount(CashierDiscountTicketModal.CashierDiscountTicketTypeModal ticketType) {
        // Works out the line's discount from the chosen label, the dialog's applied amount and
        // this line's quantity.
        long quantity = ticketType.getSelectedDiscountQuantity();
        int labelPosition = CashierDiscountDialog.getLabelPositionSelected();
        // No discounted units, no label chosen (position 0 or below) or no logged-in user all give
        // no discount.
        if (quantity <= 0 || labelPosition <= 0 || UserManager.getUser() == null) {
            return 0;
        }
        ArrayList<Distributor.DistributorSettings.LabelDiscount> labels = UserManager.getUser().getDistributorSettings().getLabel_discounts();
        // A label position past the end of the user's label list gives 0 instead of an index
        // error.
        if (labels == null || labelPosition >= labels.size()) {
            return 0;
        }
        double applied = CashierDiscountDialog.getAppliedCashierDiscountAmount();
        if (labels.get(labelPosition).getType() == 1) {
            // Type 1 is a percentage of the units' price. For example, 2 units at 40 with 10
            // applied gives 2 * 40 * 10 / 100 = 8.
            return quantity * ticketType.getUnitPrice() * applied / 100;
        }
        // Any other type is a fixed amount per unit. For example, 2 units with 5 applied gives 10.
        return quantity * applied;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return tickets == null ? 0 : tickets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTicketTitle;
        final LinearLayout llTicketTypes;

        ViewHolder(View itemView) {
            super(itemView);
            tvTicketTitle = itemView.findViewById(R.id.tvTicketTitle);
            llTicketTypes = itemView.findViewById(R.id.llTicketTypes);
        }
    }
}
