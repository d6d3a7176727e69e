/*
 * Lists the ticket types of an order being cancelled and lets the user pick, for each type, how
 * many to cancel with plus and minus buttons. The chosen count lives in each TicketTypeDetail's
 * temp quantity and stays between 0 and that type's quantity. Each tap changes the model and calls
 * notifyDataSetChanged, and every rebind works out which buttons are enabled from those two
 * numbers. Each row also hosts a nested CancelTicketPerAgeOrPerTicketAdapter for the type's extra
 * option groups, built fresh on every bind, so selections survive rebinding only because they are
 * kept in the model objects.
 */
package com.pos.mpos.bookingoverview.cancelbooking.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.bookingoverview.cancelbooking.adapter.editextraoptions.CancelTicketPerAgeOrPerTicketAdapter;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.utils.LocaleUtil;

import java.util.List;

public class CancelTicketTypeAdapter extends RecyclerView.Adapter<CancelTicketTypeAdapter.ViewHolder> {

    List<TicketTypeDetail> ticketTypeDetails;
    private Context context;
    /**
     * The root view is handed unchanged to every nested extra options adapter.
     */
    View view;

    public CancelTicketTypeAdapter(Context context, List<TicketTypeDetail> ticketTypeDetails, View view) {
        this.context = context;
        this.view = view;
        this.ticketTypeDetails = ticketTypeDetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancel_order_ticket_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ticketType.setText(Ticket.getTicketTypeText(
                ticketTypeDetails.get(position).getTicketType(),
                ticketTypeDetails.get(position).getTicketTypeText()));
        holder.ticketAge.setText(ticketTypeDetails.get(position).getAgeGroup());
        // The unit price goes through convertPriceFormats and then getFormattedStringForCode
        // before it is shown.
        holder.price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketTypeDetails.get(position).getUnitPrice())));
        // The edit field shows the count chosen for cancelling, while ticketQuantity shows how
        // many the order holds.
        holder.purchaseQuantity.setText(String.valueOf(ticketTypeDetails.get(position).getTempQuantity()));
        holder.ticketQuantity.setText(String.valueOf(ticketTypeDetails.get(position).getQuantity()));

        // Minus is disabled at 0 so the temp quantity cannot go negative, and onClick checks the
        // same bound again.
        if (ticketTypeDetails.get(position).getTempQuantity() == 0) {
            holder.disableSubAmount();
        } else {
            holder.enableSubAmount();
        }

        // Plus is disabled once the chosen count equals the ordered quantity: quantity 3 with temp
        // 3 greys out plus, while temp 2 leaves it active.
        if (ticketTypeDetails.get(position).getQuantity() == ticketTypeDetails.get(position).getTempQuantity()) {
            holder.disableAddAmount();
        } else {
            holder.enableAddAmount();
        }
        // A new nested adapter is built on every bind, including after each plus or minus tap, so
        // it must read its state from the ExtraOptions models. It gets the ticket quantity as its
        // limit and false as the per-ticket flag.
        CancelTicketPerAgeOrPerTicketAdapter adapter = new CancelTicketPerAgeOrPerTicketAdapter(ticketTypeDetails.get(position).getExtraOptions(),
                context, ticketTypeDetails.get(position).getQuantity(), false, view);
        holder.rvExtraOptions.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return ticketTypeDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView ticketType, ticketQuantity, ticketAge, price;
        private EditText purchaseQuantity;
        private ImageButton addAmountButton, subAmountButton;
        private LinearLayout llExtrOption, llTicketQuantity;
        private RecyclerView rvExtraOptions;

        public ViewHolder(View view) {
            super(view);
            llExtrOption = view.findViewById(R.id.llExtrOption);
            llTicketQuantity = view.findViewById(R.id.llTicketQuantity);

            rvExtraOptions = view.findViewById(R.id.rvExtraOptions);
            // The holder owns the nested RecyclerView, so its layout manager is set once here
            // rather than on every bind.
            rvExtraOptions.setLayoutManager(new LinearLayoutManager(context));

            ticketQuantity = view.findViewById(R.id.ticketQuantity);
            ticketType = view.findViewById(R.id.ticketType);
            ticketAge = view.findViewById(R.id.ticketAge);
            price = view.findViewById(R.id.ticketPrice);
            purchaseQuantity = view.findViewById(R.id.purchaseQuantity);
            addAmountButton = view.findViewById(R.id.addAmount);
            subAmountButton = view.findViewById(R.id.subAmount);

            addAmountButton.setOnClickListener(this);
            subAmountButton.setOnClickListener(this);

            // Tint both quantity buttons with the theme's primary color
            TypedValue typedValue = new TypedValue();
            // With resolveRefs true, the resolved color int lands in typedValue.data. Binding then
            // calls the enable or disable methods, which replace these backgrounds with null or a
            // disabled drawable.
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            addAmountButton.setBackgroundColor(typedValue.data);
            subAmountButton.setBackgroundColor(typedValue.data);

        }

        /**
         * The enabled and disabled states differ in the enabled flag, the alpha (1 versus 0.5) and
         * the background, while the icon is the same in both.
         */
        public void enableSubAmount() {
            subAmountButton.setEnabled(true);
            subAmountButton.setImageResource(R.drawable.ic_remove);
            subAmountButton.setAlpha(1f);
            subAmountButton.setBackground(null);
        }

        public void disableSubAmount() {
            subAmountButton.setEnabled(false);
            subAmountButton.setImageResource(R.drawable.ic_remove);
            subAmountButton.setAlpha(0.5f);
            subAmountButton.setBackgroundResource(R.drawable.disable_button_left);
        }

        public void enableAddAmount() {
            addAmountButton.setClickable(true);
            addAmountButton.setEnabled(true);
            addAmountButton.setImageResource(R.drawable.ic_add_cross);
            addAmountButton.setAlpha(1f);
            itemView.setClickable(true);
            addAmountButton.setBackground(null);
        }

        /**
         * Besides the button itself, the whole row's itemView is made non-clickable while plus is
         * disabled, and enableAddAmount makes it clickable again.
         */
        public void disableAddAmount() {
            addAmountButton.setClickable(false);
            addAmountButton.setEnabled(false);
            addAmountButton.setImageResource(R.drawable.ic_add_cross);
            addAmountButton.setAlpha(0.5f);
            itemView.setClickable(false);
            addAmountButton.setBackgroundResource(R.drawable.disable_button_right);
        }

        @Override
        public void onClick(View v) {
            // A holder that is being removed or is not yet laid out has no adapter position, so
            // the tap is ignored instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.addAmount:
                    // The bound is checked against the model itself rather than relying on the
                    // button's enabled state, so temp never goes past quantity.
                    if (ticketTypeDetails.
                            get(getAdapterPosition()).getTempQuantity()
                            < ticketTypeDetails.
                            get(getAdapterPosition()).getQuantity()) {
                        ticketTypeDetails.
                                get(getAdapterPosition()).
                                setTempQuantity(ticketTypeDetails.
                                        get(getAdapterPosition()).getTempQuantity() + 1);
                        // notifyDataSetChanged rebinds every row, not just this one, which also
                        // rebuilds each row's nested extra options adapter.
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.subAmount:
                    // Minus stops at 0, so temp never drops below zero.
                    if (ticketTypeDetails.
                            get(getAdapterPosition()).getTempQuantity() > 0) {
                        ticketTypeDetails.
                                get(getAdapterPosition()).
                                setTempQuantity(ticketTypeDetails.
                                        get(getAdapterPosition()).getTempQuantity() - 1);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
